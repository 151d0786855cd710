package net.wellavik.core.core_domain_auth.di

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSourceImpl
import net.wellavik.core.core_domain_auth.data.datasources.remoteauth.RemoteAuthDataSource
import net.wellavik.core.core_domain_auth.data.datasources.remoteauth.RemoteAuthDataSourceImpl
import net.wellavik.core.core_domain_auth.data.repositories.AuthRepositoryImpl
import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository
import net.wellavik.core.core_domain_auth.managers.CookieDeviceIdProvider
import net.wellavik.core.core_domain_auth.managers.DeviceIdProvider
import net.wellavik.core.core_domain_auth.managers.FirebaseTokenManagerImpl
import net.wellavik.core.core_domain_auth.managers.TokenManager
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserImpl
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserUseCase
import net.wellavik.core.core_domain_auth.usecases.recoverpass.RecoverPassImpl
import net.wellavik.core.core_domain_auth.usecases.recoverpass.RecoverPassUseCase
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserImpl
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserUseCase
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailImpl
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailUseCase
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationImpl
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationUseCase
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Creates a Koin module for authentication-related dependencies.
 *
 * This module provides implementations for managing user authentication functionality,
 * including user registration, password recovery, data sources for authentication,
 * and repositories for managing authentication operations.
 *
 * @param apiUrl The base URL of the API to interact with for authentication services.
 * @param versionName The app's version name.
 * @param onUpdateDeviceToken Callback to be executed when the device token is updated.
 * @param onGetCookie Callback to read a cookie
 * @param onCookieToDomain Callback to set a cookie for a domain
 * @return A Koin [Module] with dependencies required for authentication functionality.
 */
fun createAuthModule(
    apiUrl: String,
    versionName: String,
    onUpdateDeviceToken: (String) -> Unit,
    onGetCookie: (String, String) -> String?,
    onCookieToDomain: (String, String, String) -> Unit,
) = module {
    // Data Sources
    single {
        // bind also registers this single under RemoteAuthDataSource, which is the type
        // AuthRepositoryImpl asks for. Without it, resolving the repository fails at first
        // injection. HttpClient and NetworkManager must come from another loaded Koin module.
        RemoteAuthDataSourceImpl(
            httpClient = get<HttpClient>(),
            baseUrl = apiUrl,
            get<NetworkManager>()
        )
    } bind RemoteAuthDataSource::class

    // Repositories
    single {
        // Definitions resolve lazily when first requested, so their order in this block doesn't
        // matter. Only the bound types need to be present.
        AuthRepositoryImpl(
            remoteAuthDataSource = get<RemoteAuthDataSource>()
        )
    } bind AuthRepository::class

    // Use Cases
    factory {
        // A factory builds a new use case on every injection, but each one receives the same
        // single AuthRepository.
        RegisterUserImpl(
            authRepository = get<AuthRepository>()
        )
    } bind RegisterUserUseCase::class

    factory {
        ValidateUserRegistrationImpl(
            authRepository = get<AuthRepository>()
        )
    } bind ValidateUserRegistrationUseCase::class

    factory {
        AuthenticateUserImpl(
            authRepository = get<AuthRepository>()
        )
    } bind AuthenticateUserUseCase::class

    factory {
        ValidateEmailImpl(
            authRepository = get<AuthRepository>()
        )
    } bind ValidateEmailUseCase::class

    factory {
        RecoverPassImpl(
            authRepository = get<AuthRepository>()
        )
    } bind RecoverPassUseCase::class

    // This shares apiUrl with RemoteAuthDataSourceImpl, so both data sources target the same base
    // URL.
    single {
        LegacyAuthDataSourceImpl(
            httpClient = get<HttpClient>(),
            baseUrl = apiUrl
        )
    } bind LegacyAuthDataSource::class

    single {
        // This is built once, on first request. GoogleApiAvailability.getInstance() is only called
        // at that point, not when the module is created. Context and PreferencesStore must be
        // provided elsewhere.
        FirebaseTokenManagerImpl(
            context = get<Context>(),
            versionName = versionName,
            googleApiAvailability = GoogleApiAvailability.getInstance(),
            onUpdateDeviceToken = onUpdateDeviceToken,
            preferencesProvider = get<PreferencesStore>()
        )
    } bind TokenManager::class

    single {
        // As a single, every DeviceIdProvider consumer shares this instance and the cookie
        // callbacks captured from createAuthModule.
        CookieDeviceIdProvider(
            preferencesProvider = get<PreferencesStore>(),
            endpointsConfig = get<UrlProvider>(),
            onGetCookie = onGetCookie,
            onCookieToDomain = onCookieToDomain
        )
    } bind DeviceIdProvider::class
}
