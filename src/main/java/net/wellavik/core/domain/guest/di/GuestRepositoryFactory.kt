/*
 * Supplies the object the guest module calls to build its GuestRepositoryImpl singleton.
 */
package net.wellavik.core.domain.guest.di

import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.core.domain.guest.data.repositories.GuestRepositoryImpl
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GuestRepositoryFactory {
    /**
     * Resolves both collaborators from the passed scope, so they come from the same Koin graph.
     */
    operator fun invoke(scope: Scope, parameters: DefinitionParameters): GuestRepositoryImpl {
        return GuestRepositoryImpl(
            remoteGuestDS = scope.get<RemoteGuestDataSource>(),
            preferencesProvider = scope.get<PreferencesStore>()
        )
    }
}
