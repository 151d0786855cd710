/*
 * Registers session storage and its use cases with Koin. There is one
 * SharedPrefsSessionDataSource, bound as SessionDataSource and shared by all callers, and a fresh
 * use case is made on each request.
 */
package net.wellavik.libraries.lib_session.di

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource
import net.wellavik.libraries.lib_session.data.datasources.SharedPrefsSessionDataSource
import net.wellavik.libraries.lib_session.usecases.addnewsession.AddNewSessionUseCase
import net.wellavik.libraries.lib_session.usecases.getappinstalltimestamp.GetAppInstallTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getfirstlogintimestamp.GetFirstLoginTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getlastappopentimestamp.GetLastAppOpenTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getsessioncount.GetSessionCountUseCase
import net.wellavik.libraries.lib_session.usecases.setfirstlogintimestamp.SetFirstLoginTimestampUseCase
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object SessionModule {
    /**
     * appVersion is the running app's version, against which installs and updates are recorded.
     */
    fun getSessionModule(appVersion: String): Module = module {
        // With single, every use case below reads and writes through the same data source. Its one
        // constructor dependency is resolved by get().
        single { SharedPrefsSessionDataSource(get()) } bind SessionDataSource::class
        // Only this use case receives the app version, which the lambda captures from the module's
        // argument.
        factory { AddNewSessionUseCase(get(), appVersion) }
        // With factory, each injection gets a new use case. The use cases hold nothing but the
        // shared source.
        factory { GetAppInstallTimestampUseCase(get()) }
        factory { GetFirstLoginTimestampUseCase(get()) }
        factory { GetLastAppOpenTimestampUseCase(get()) }
        factory { GetSessionCountUseCase(get()) }
        factory { SetFirstLoginTimestampUseCase(get()) }
    }
}
