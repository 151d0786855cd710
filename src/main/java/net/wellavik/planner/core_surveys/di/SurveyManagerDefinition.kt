/*
 * Builds a SurveyManager for the Koin container by taking the Android context and five
 * dependencies from the given scope. Each dependency is looked up by class, so the scope must
 * already define the install, last-open and first-login timestamp use cases, the session count use
 * case and the preferences store.
 */
package net.wellavik.planner.core_surveys.di

import android.content.Context
import net.wellavik.libraries.lib_session.usecases.getappinstalltimestamp.GetAppInstallTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getfirstlogintimestamp.GetFirstLoginTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getlastappopentimestamp.GetLastAppOpenTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getsessioncount.GetSessionCountUseCase
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.core_surveys.managers.SurveyManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SurveyManagerDefinition : Function2<Scope, DefinitionParameters, SurveyManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SurveyManager {
        val context: Context = scope.androidContext()
        val getIsFirstUseCase: GetAppInstallTimestampUseCase = scope.get(GetAppInstallTimestampUseCase::class)
        val getLastAppOpenTimestampUseCase: GetLastAppOpenTimestampUseCase = scope.get(GetLastAppOpenTimestampUseCase::class)
        val getUserSessions: GetSessionCountUseCase = scope.get(GetSessionCountUseCase::class)
        val getFirstUserLogin: GetFirstLoginTimestampUseCase = scope.get(GetFirstLoginTimestampUseCase::class)
        val preferencesStore: PreferencesStore = scope.get(PreferencesStore::class)

        // SurveyManager takes its arguments by position: session count comes second, ahead of the
        // install timestamp, last-open and first-login use cases, so any reordering must follow
        // the constructor.
        return SurveyManager(context, getUserSessions, getIsFirstUseCase, getLastAppOpenTimestampUseCase, getFirstUserLogin, preferencesStore)
    }
}
