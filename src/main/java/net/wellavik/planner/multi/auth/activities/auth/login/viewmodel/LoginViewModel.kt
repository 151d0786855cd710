/*
 * Every sign-in ends in authenticate, which calls the use case and turns its answer into state.
 * The state is Content(Loading) while running, Content(LoggedIn) with the cookie on success, and
 * Error otherwise. Form login reaches authenticate after local field checks. Facebook and Google
 * first get a token through socialLogin, which passes it on with the matching authType. All
 * subscriptions join disposables, which onCleared clears.
 */
package net.wellavik.planner.multi.auth.activities.auth.login.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserInput
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.validateEmail
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.auth.activities.auth.login.model.LoginState
import net.wellavik.planner.multi.auth.activities.auth.model.AuthResponse
import net.wellavik.planner.multi.auth.activities.auth.register.model.FieldError

/**
 * clientId is the web view set the sign-in comes from. A social sign-in the user leaves ends
 * quietly (Idle).
 */
class LoginViewModel(
    private val facebook: FacebookAuthManager,
    private val google: GoogleAuthManager,
    private val authenticateUserUC: AuthenticateUserUseCase,
    private val clientId: String,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), LoginViewModelContract, RxDisposable by RxDisposableImpl() {

    private val state by lazy { MutableLiveData<ViewState>() }

    override fun getViewState(): MutableLiveData<ViewState> = state

    /** A malformed email or an empty password is refused before any request. */
    override fun login(email: String, password: String) = when {
        // Email is checked first, so a bad email with an empty password reports only the email
        // error.
        !email.validateEmail() -> state.value = ViewState.Error(FieldError.EmailFormatError())
        password.isEmpty() -> state.value = ViewState.Error(FieldError.PasswordError())
        else -> authenticate(AuthenticateUserInput(email = email, password = password, webSetId = clientId))
    }

    override fun loginWithFacebook() = socialLogin("facebook", facebook.login())

    /**
     * Google's Success holds a richer value, and only its accessToken is passed on. A Failure goes
     * through unchanged, so both providers feed socialLogin the same Result type.
     */
    override fun loginWithGoogle() = socialLogin("google", google.login().map { result ->
        when (result) {
            is Success -> Success(result.value.accessToken)
            is Failure -> result
        }
    })

    private fun socialLogin(authType: String, token: Single<Result<String, ErrorResponse>>) {
        // Loading is shown before the provider's own screen opens, and authenticate shows it again
        // once a token arrives.
        state.value = ViewState.Content(LoginState.Loading(authType))
        token.subscribe { result ->
            when (result) {
                is Success -> authenticate(AuthenticateUserInput(socialToken = result.value, authType = authType, webSetId = clientId))
                is Failure -> state.value = ViewState.Idle
            }
        }.addTo(disposables)
    }

    private fun authenticate(input: AuthenticateUserInput) {
        state.value = ViewState.Content(LoginState.Loading(input.authType))
        // onErrorReturn comes before observeOn, so a thrown error reaches the subscriber as a
        // Failure on the observe scheduler. It then ends as an Error state instead of going to
        // Rx's global error handler.
        authenticateUserUC(input, AuthResponse::class)
            .subscribeOn(getSubscribeScheduler())
            .onErrorReturn { Failure(ErrorResponse.Unexpected(it)) }
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                state.value = when (result) {
                    is Success -> {
                        // This runs only after success, e.g. "login google".
                        analyticsUtils.track("login ${input.authType}")
                        ViewState.Content(LoginState.LoggedIn(input.authType, result.value.cookie))
                    }
                    is Failure -> ViewState.Error(result.error)
                }
            }
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing stops pending sign-ins from writing state after the view model is gone.
        disposables.clear()
    }
}
