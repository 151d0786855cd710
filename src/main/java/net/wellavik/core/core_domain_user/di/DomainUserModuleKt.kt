/*
 * Builds the Koin module that wires the user domain from remote data sources, through
 * repositories, to use cases and small providers. Data sources receive one of the module's URLs
 * plus two dependencies that Koin resolves by type. Repositories and use cases receive only
 * resolved dependencies, plus the role-list flag for one use case. Every entry is a `single`, so
 * each instance is built lazily on first request and then shared for the container's lifetime.
 * Because Koin resolves `get()` when an instance is built, the order of declarations does not
 * matter, and a missing dependency shows up only when something first asks for it.
 */
package net.wellavik.core.core_domain_user.di

import android.webkit.CookieManager
import kotlin.Lazy
import net.wellavik.core.core_domain_user.data.datasources.RemoteNotificationDataSource
import net.wellavik.core.core_domain_user.data.datasources.RemoteNotificationDataSourceImpl
import net.wellavik.core.core_domain_user.data.datasources.RemoteSettingsDataSource
import net.wellavik.core.core_domain_user.data.datasources.RemoteUserDataSource
import net.wellavik.core.core_domain_user.data.datasources.RemoteUserDataSourceImpl
import net.wellavik.core.core_domain_user.data.datasources.RemoteUserDataSourceImplV2
import net.wellavik.core.core_domain_user.data.datasources.RemoteUserDataSourceV2
import net.wellavik.core.core_domain_user.data.datasources.RemoteUserSettingsDataSourceImpl
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangePasswordUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangePasswordUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.usersettings.GetUserSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.GetUserSettingsUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.usersettings.ValidateUserSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.ValidateUserSettingsUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.usersettings.UnlinkAccountUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.UnlinkAccountUseCaseImpl
import net.wellavik.core.core_domain_user.data.repositories.NotificationRepositoryImpl
import net.wellavik.core.core_domain_user.data.repositories.UserRepositoryImpl
import net.wellavik.core.core_domain_user.data.repositories.UserRepositoryImplV2
import net.wellavik.core.core_domain_user.data.repositories.UserSettingsRepositoryImpl
import net.wellavik.core.core_domain_user.domain.repositories.NotificationSettingsRepository
import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.core.core_domain_user.domain.repositories.ShareCountdownRepository
import net.wellavik.core.core_domain_user.domain.repositories.UserProfileRepository
import net.wellavik.core.core_domain_user.usecases.getrolelist.GetRoleListUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.getrolelist.GetRoleListUseCase
import net.wellavik.core.core_domain_user.usecases.getuserprofile.GetUserProfileUseCase
import net.wellavik.core.core_domain_user.usecases.getuserprofile.GetUserProfileUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.saveuserprofile.SaveUserProfileUseCase
import net.wellavik.core.core_domain_user.usecases.saveuserprofile.SaveUserProfileUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.getsharecountdown.GetShareCountdownUseCase
import net.wellavik.core.core_domain_user.usecases.getsharecountdown.GetShareCountdownUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.notificationssettings.GetNotificationsSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.notificationssettings.GetNotificationsSettingsUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.notificationssettings.UpdateNotificationsSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.notificationssettings.UpdateNotificationsSettingsUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.usersettings.DeleteUserAccountUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.DeleteUserAccountUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangeUserCommunityUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangeUserCommunityUseCaseImpl
import net.wellavik.core.core_domain_user.usecases.usersettings.EditEmailUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.EditEmailUseCaseImpl
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.managers.UserCookieManagerImpl
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.core_domain_user.providers.MoreMenuProviderImpl
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_user.providers.UserProviderImpl
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Creates the Koin module for the User domain.
 *
 * This module encapsulates the dependency injection setup for user-related domain logic,
 * including data sources, repositories, and use cases.
 *
 * @param coreApiUrl A lazy holder for the URL of the core API.
 * @param userApiUrl The URL for the user-specific API endpoints.
 * @param isRoleListEnabled A boolean flag passed to the role list use case.
 * @return A Koin module for the user domain.
 */
fun createDomainUserModule(
    coreApiUrl: Lazy<String>,
    userApiUrl: String,
    isRoleListEnabled: Boolean,
) = module {

    // `coreApiUrl` is handed over as the `Lazy` holder, so building this module never reads its
    // value. It is read only if the data source does so. This is the only entry here that uses the
    // core URL rather than `userApiUrl`.
    single {
        RemoteUserDataSourceImpl(
            get(),
            coreApiUrl,
            get(),
        )
    } bind RemoteUserDataSource::class

    // `userApiUrl` is a plain String captured when the module is created. Every data source that
    // uses it sees the same value, so changing the URL means building a new module.
    single {
        RemoteUserSettingsDataSourceImpl(
            get(),
            userApiUrl,
            get()
        )
    } bind RemoteSettingsDataSource::class

    single {
        RemoteNotificationDataSourceImpl(
            get(), userApiUrl, get()
        )
    } bind RemoteNotificationDataSource::class

    // The V2 user data source is bound to its own interface. It therefore sits beside the V1 entry
    // without clashing, and each consumer gets whichever one its parameter type names. Unlike V1,
    // it calls `userApiUrl`.
    single { RemoteUserDataSourceImplV2(get(), userApiUrl, get()) } bind RemoteUserDataSourceV2::class

    // `bind` registers the instance under the interface as well as its concrete class. Consumers
    // asking for `ShareCountdownRepository` therefore get this same shared `UserRepositoryImpl`.
    // Its `get()` is resolved from its constructor's declared parameter type.
    single { UserRepositoryImpl(get()) } bind ShareCountdownRepository::class

    single { UserRepositoryImplV2(get()) } bind UserProfileRepository::class

    single { UserSettingsRepositoryImpl(get()) } bind SettingsRepository::class

    single { NotificationRepositoryImpl(get()) } bind NotificationSettingsRepository::class

    // `isRoleListEnabled` is fixed when the module is built and passed through unchanged. Toggling
    // it at runtime requires recreating the module and container.
    single { GetRoleListUseCaseImpl(get(), isRoleListEnabled) } bind GetRoleListUseCase::class

    // Each `get()` is resolved from the matching constructor parameter's type. If either type has
    // no definition in the loaded modules, resolving this use case fails at that moment rather
    // than at startup.
    single { GetUserProfileUseCaseImpl(get(), get()) } bind GetUserProfileUseCase::class

    single { SaveUserProfileUseCaseImpl(get(), get()) } bind SaveUserProfileUseCase::class

    // From here on, each use case takes one resolved dependency and is shared as a single
    // instance. Any state it holds therefore lives as long as the Koin container.
    single { GetShareCountdownUseCaseImpl(get()) } bind GetShareCountdownUseCase::class

    single { GetUserSettingsUseCaseImpl(get()) } bind GetUserSettingsUseCase::class

    single { DeleteUserAccountUseCaseImpl(get()) } bind DeleteUserAccountUseCase::class

    single { ChangeUserCommunityUseCaseImpl(get()) } bind ChangeUserCommunityUseCase::class

    single { GetNotificationsSettingsUseCaseImpl(get()) } bind GetNotificationsSettingsUseCase::class

    single { UpdateNotificationsSettingsUseCaseImpl(get()) } bind UpdateNotificationsSettingsUseCase::class

    single { ValidateUserSettingsUseCaseImpl(get()) } bind ValidateUserSettingsUseCase::class

    single { EditEmailUseCaseImpl(get()) } bind EditEmailUseCase::class

    single { ChangePasswordUseCaseImpl(get()) } bind ChangePasswordUseCase::class

    single { UnlinkAccountUseCaseImpl(get()) } bind UnlinkAccountUseCase::class

    // `CookieManager.getInstance()` runs inside the definition lambda, so it is called only when
    // `UserCookieManager` is first resolved, not when the module is built. Android's process-wide
    // cookie store is then wrapped by this single instance.
    single {
        UserCookieManagerImpl(
            CookieManager.getInstance(),
            get()
        )
    } bind UserCookieManager::class

    // This entry has no constructor dependencies, so it can be resolved without any other
    // definition being present.
    single { MoreMenuProviderImpl() } bind MoreMenuProvider::class

    // `UserProviderImpl` is built with no arguments. As a `single`, every consumer of
    // `UserProvider` shares this one instance.
    single { UserProviderImpl() } bind UserProvider::class
}
