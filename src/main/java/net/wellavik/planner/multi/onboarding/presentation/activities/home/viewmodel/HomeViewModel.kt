/*
 * Backs the sign-up sheet. Both the registration check and the registration itself go through one
 * request helper, which sets the loading flag, publishes ViewState.Loading and then a Content or
 * Error state on the LiveData. A successful registration parses the server cookie into a Session
 * and wraps it in HomeState.LoggedIn.AfterRegister. The class also supplies the fixed values a
 * registration input needs and writes the onboarding-finished flag and the last email, using the
 * same preference keys as OnBoardingViewModel.
 */
package net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import java.net.Inet4Address
import java.net.NetworkInterface
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserUseCase
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.auth.activities.auth.model.AuthResponse
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.HomeError
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.HomeState
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.RegistrationOrigin
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Session

/**
 * The sign-up sheet's checks and registration; the social managers are kept for the photo of a
 * social sign-up, which neither gives.
 */
class HomeViewModel(
    private val facebook: FacebookAuthManager,
    private val google: GoogleAuthManager,
    private val validateUserRegistrationUC: ValidateUserRegistrationUseCase,
    private val registerUserUC: RegisterUserUseCase,
    private val preferences: PreferencesStore
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    /**
     * Created lazily on first access. Its value is set directly, so callers and the observe
     * scheduler must be on the main thread, as LiveData.setValue requires.
     */
    private val state by lazy { MutableLiveData<ViewState>() }
    /**
     * Cleared only in the subscriber, so it stays true if the subscription is disposed before a
     * result arrives.
     */
    private var loading = false

    fun getViewState(): MutableLiveData<ViewState> = state

    fun isLoading(): Boolean = loading

    /**
     * Fixed value: this sheet always registers as SIGNUP_STEPS, whose key is "app-signup-steps".
     */
    fun registrationOrigin() = RegistrationOrigin.SIGNUP_STEPS

    fun profilePictureUrl(): String? = null

    /**
     * Example: a device reporting release 13 gives "Android 13".
     */
    fun operatingSystem(): String = "Android ${Build.VERSION.RELEASE}"

    /** The device's first IPv4 address on a network, or "" offline. */
    fun ipAddress(): String = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress.orEmpty()

    /**
     * The success value is ignored; only the fact that the check passed is published.
     */
    fun validateRegistration(input: ValidateUserRegistrationInput) =
        request(validateUserRegistrationUC(input)) { HomeState.RegistrationValidated }

    /**
     * Session.fromCookie splits the cookie on ';' and then '='. For example, "UC=a; USER_ID=7"
     * gives a Session with uc "a" and userId "7", and the other fields null.
     */
    fun register(input: RegisterUserInput) =
        request(registerUserUC(input, AuthResponse::class)) { HomeState.LoggedIn.AfterRegister(Session.fromCookie(it.cookie)) }

    /**
     * Writes the same key as OnBoardingViewModel.setOnboardingFinished, so either path marks the
     * onboarding as done.
     */
    fun onUserLoggedIn() = preferences.putBoolean(key = OnBoardingViewModel.KEY_ONBOARDING_FINISHED, value = true)

    /** Only the email is kept, to prefill the next login; the password is never stored. */
    fun saveCredentials(email: String, password: String) = preferences.putString(key = OnBoardingViewModel.KEY_LAST_EMAIL, value = email)

    /** A refused request is Generic, a failed one Unknown. */
    private fun <T> request(single: Single<Result<T, ErrorResponse>>, toState: (T) -> HomeState) {
        // Set before subscribing, so isLoading is already true when the caller returns.
        loading = true
        // Loading is published at once; the result arrives later through the subscriber.
        state.value = ViewState.Loading
        // A Failure's error is kept as is when it is NoInternet, so the view can show its offline
        // state. Any other refusal is wrapped in Generic. An exception from the Single, or from
        // toState inside map, reaches onErrorReturn and becomes Unknown.
        single.subscribeOn(getSubscribeScheduler())
            .map<ViewState> { result ->
                when (result) {
                    is Success -> ViewState.Content(toState(result.value))
                    is Failure -> ViewState.Error(result.error as? ErrorResponse.NoInternet ?: HomeError.Generic(result.error))
                }
            }
            .onErrorReturn { ViewState.Error(HomeError.Unknown(it)) }
            .observeOn(getObserveScheduler())
            .subscribe { newState ->
                loading = false
                // onErrorReturn turns every error into a state, so this one-argument subscribe
                // only ever receives values.
                state.value = newState
            }
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here drops any pending request, so no state is published after the view model
        // is cleared.
        disposables.clear()
    }
}
