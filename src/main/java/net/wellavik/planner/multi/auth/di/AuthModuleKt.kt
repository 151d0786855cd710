/*
 * Builds the Koin module for the login, register and reset-password view models. Each is also
 * bound to its contract interface, so it can be injected by that type. The loginBirthDay argument
 * is captured and handed to both the login and the register view models.
 */
package net.wellavik.planner.multi.auth.di

import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserUseCase
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.auth.activities.auth.login.viewmodel.LoginViewModel
import net.wellavik.planner.multi.auth.activities.auth.login.viewmodel.LoginViewModelContract
import net.wellavik.planner.multi.auth.activities.auth.register.viewmodel.RegisterViewModel
import net.wellavik.planner.multi.auth.activities.auth.register.viewmodel.RegisterViewModelContract
import net.wellavik.planner.multi.auth.activities.resetpassword.viewmodel.ResetPasswordViewModel
import net.wellavik.planner.multi.auth.activities.resetpassword.viewmodel.ResetPasswordViewModelContract
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

fun authModule(
    loginBirthDay: String
) = module {

    // Both OAuth managers must be passed as definition parameters at injection time, in this
    // order; the remaining dependencies come from the container.
    viewModel { (facebook: FacebookAuthManager, google: GoogleAuthManager) ->
        LoginViewModel(
            facebook,
            google,
            get<AuthenticateUserUseCase>(),
            loginBirthDay,
            get<TrackingBridge>()
        )
    } bind LoginViewModelContract::class

    viewModel {
        // Each get() resolves by the named constructor parameter's type, and loginBirthDay is
        // passed in as clientId.
        RegisterViewModel(
            getCountryListUC = get(),
            getRoleListUC = get(),
            registerUserUC = get(),
            validateEmailUC = get(),
            validateUserRegistrationUC = get(),
            sendInternalTrackingsUC = get(),
            analyticsUtils = get(),
            clientId = loginBirthDay,
            flagSystemManager = get()
        )
    } bind RegisterViewModelContract::class

    // The recovery use case, the only dependency here, is resolved from the container.
    viewModel { ResetPasswordViewModel(get()) } bind ResetPasswordViewModelContract::class

}
