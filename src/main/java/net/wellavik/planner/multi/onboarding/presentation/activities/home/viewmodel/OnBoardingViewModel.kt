/*
 * Drives the onboarding forms. Each public action checks its input locally, publishes a loading
 * state and runs a use case through request, which maps the Result to a ViewState on the observe
 * scheduler and sets it on the LiveData. Form and social sign-ins both end in authenticate. A
 * social sign-in first fetches a provider token and remembers it with the method. If the server
 * knows no account for that token, SocialDataLoaded is published and registration continues with
 * the same token. The country list is fetched once and cached, and the chosen role and country
 * indices are held across the form steps.
 */
package net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserError
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserInput
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserUseCase
import net.wellavik.core.core_domain_auth.usecases.recoverpass.RecoverPassUseCase
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserUseCase
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailError
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailUseCase
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationUseCase
import net.wellavik.core.core_domain_locations.usecases.getcountrylist.GetCountryListUseCase
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole
import net.wellavik.core.core_domain_user.usecases.getrolelist.GetRoleListUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.isValidEmail
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.auth.activities.auth.model.AuthResponse
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.AuthMethod
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Country
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingError
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingState
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Session

/**
 * The onboarding's sign-in, sign-up and password reset, each result published on getViewState().
 * A social sign-in with no account yet keeps its token and goes on as a registration.
 */
class OnBoardingViewModel(
    private val facebook: FacebookAuthManager,
    private val google: GoogleAuthManager,
    private val authenticateUserUC: AuthenticateUserUseCase,
    private val validateEmailUC: ValidateEmailUseCase,
    private val validateUserRegistrationUC: ValidateUserRegistrationUseCase,
    private val registerUserUC: RegisterUserUseCase,
    private val recoverPassUC: RecoverPassUseCase,
    private val getCountryListUC: GetCountryListUseCase,
    private val getRoleListUC: GetRoleListUseCase,
    private val preferences: PreferencesStore,
    private val clientId: String
) : RxDisposable by RxDisposableImpl() {

    /**
     * Created lazily on first access. Every write uses value, so all calls must come on the main
     * thread.
     */
    private val state by lazy { MutableLiveData<ViewState>() }
    /**
     * Only callers set and read this through setBusy and isBusy; no request in this class changes
     * it.
     */
    private var busy = false
    private var oneTapEnabled = false
    /**
     * Starts as Form and changes only when a social token arrives. registerUser reports this
     * method in Registered, so a prefilled social registration is reported under that provider.
     */
    private var authMethod: AuthMethod = AuthMethod.Form
    /**
     * Holds the provider token of the last successful social sign-in; clearRegistrationData resets
     * it together with authMethod.
     */
    private var socialToken: String? = null
    /**
     * An index into the getUserRoles list, or null when none is chosen. It is stored as given,
     * with no range check.
     */
    private var selectedRoleIndex: Int? = null
    private var selectedCountryIndex: Int? = null
    /**
     * The loadCountries cache. It is filled on the first successful fetch and reused afterward;
     * after a failed fetch it stays empty, so the next call fetches again.
     */
    private val countries = mutableListOf<Country>()

    fun getViewState(): MutableLiveData<ViewState> = state

    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    fun isBusy(): Boolean = busy

    fun setOneTapEnabled(enabled: Boolean) {
        oneTapEnabled = enabled
    }

    /**
     * Returns the use case's list synchronously and publishes no state.
     */
    fun getUserRoles(): List<UserRole> = getRoleListUC()

    fun setSelectedRoleIndex(index: Int?) {
        selectedRoleIndex = index
    }

    fun getAuthMethod(): AuthMethod = authMethod

    fun getSocialToken(): String? = socialToken

    /** Neither the Facebook nor the Google sign-in gives a photo. */
    fun getSocialPhotoUrl(): String? = null

    /** Forgets a social sign-in's token, so the next registration is a form one. */
    fun clearRegistrationData() {
        authMethod = AuthMethod.Form
        socialToken = null
    }

    /**
     * The checks run in order, so an invalid email is reported even when the password is also
     * empty. Neither local error reaches the server.
     */
    fun login(email: String, password: String) = when {
        !email.isValidEmail() -> state.value = ViewState.Error(OnBoardingError.LoginEmailError())
        password.isEmpty() -> state.value = ViewState.Error(OnBoardingError.LoginPasswordError())
        else -> authenticate(AuthMethod.Form, AuthenticateUserInput(email = email, password = password, webSetId = clientId))
    }

    /**
     * facebook.login() already yields the token as a Result of String, so it is passed on
     * unchanged.
     */
    fun loginWithFacebook() = socialLogin(AuthMethod.Facebook, facebook.login())

    /**
     * Success is rewritten to its accessToken and Failure passes through. A new Google() is made
     * each call, so later code checks the method by type, not by identity.
     */
    fun loginWithGoogle() = socialLogin(AuthMethod.Google(), google.login().map { result ->
        when (result) {
            is Success -> Success(result.value.accessToken)
            is Failure -> result
        }
    })

    /**
     * A sign-in the user leaves only clears the loading state; with no account for the token the
     * registration starts, prefilled.
     */
    private fun socialLogin(method: AuthMethod, token: Single<Result<String, ErrorResponse>>) {
        // Published before the token request, so progress shows while the provider's sign-in runs.
        state.value = ViewState.Content(OnBoardingState.Loading(method))
        // No schedulers are applied here, so this callback runs on the thread where the manager's
        // Single emits.
        token.subscribe { result ->
            when (result) {
                is Success -> {
                    // The method and token are stored before authenticate, so a later registration
                    // can reuse them if the server has no account for this token.
                    authMethod = method
                    socialToken = result.value
                    // A social input carries the token and the method's type string, such as
                    // "facebook", instead of an email and password.
                    authenticate(method, AuthenticateUserInput(socialToken = result.value, authType = method.type, webSetId = clientId))
                }
                is Failure -> state.value = ViewState.Idle
            }
        }.addTo(disposables)
    }

    private fun authenticate(method: AuthMethod, input: AuthenticateUserInput) {
        // Published here as well because form logins call authenticate directly, without going
        // through socialLogin.
        state.value = ViewState.Content(OnBoardingState.Loading(method))
        // An EmailError means no account matches. For a form login it becomes a login email error;
        // for a social one it starts registration with an empty SocialUser. PasswordError applies
        // to every method, and any other failure goes through socialError.
        request(authenticateUserUC(input, AuthResponse::class)) { result ->
            when (result) {
                is Success -> ViewState.Content(OnBoardingState.Authenticated.LoggedIn(method, Session.fromCookie(result.value.cookie)))
                is Failure -> when (result.error) {
                    is AuthenticateUserError.EmailError -> if (method is AuthMethod.Form) {
                        ViewState.Error(OnBoardingError.LoginEmailError(result.error))
                    } else {
                        ViewState.Content(OnBoardingState.SocialDataLoaded(method, OnBoardingState.SocialUser(null, null)))
                    }
                    is AuthenticateUserError.PasswordError -> ViewState.Error(OnBoardingError.LoginPasswordError(result.error))
                    else -> ViewState.Error(socialError(method, result.error))
                }
            }
        }
    }

    /**
     * Form failures other than email or password also end here: NoInternet is kept, and anything
     * else is wrapped as Unexpected.
     */
    private fun socialError(method: AuthMethod, error: ErrorResponse): ErrorResponse = when (method) {
        is AuthMethod.Facebook -> OnBoardingError.FacebookError(error)
        is AuthMethod.Google -> OnBoardingError.GoogleError(error)
        is AuthMethod.Form -> error as? ErrorResponse.NoInternet ?: ErrorResponse.Unexpected(error)
    }

    /** An email refused here or taken by an account stops the registration at step 1. */
    fun validateEmail(email: String) {
        // The local check runs first, so a malformed address never reaches the use case.
        if (!email.isValidEmail()) {
            state.value = ViewState.Error(OnBoardingError.InvalidEmail())
            return
        }
        state.value = ViewState.Content(OnBoardingState.RegisterStep1Loading)
        // EmailError from the server means the address is taken. NoInternet passes through
        // unwrapped. Anything else, including an exception that request turned into Unexpected,
        // becomes ValidationError.
        request(validateEmailUC(email)) { result ->
            when (result) {
                is Success -> ViewState.Content(OnBoardingState.RegisterStep1Validated)
                is Failure -> ViewState.Error(
                    when (result.error) {
                        is ValidateEmailError.EmailError -> OnBoardingError.EmailAlreadyRegistered(result.error)
                        is ValidateEmailError.EmailFormatError -> OnBoardingError.InvalidEmail(result.error)
                        is ErrorResponse.NoInternet -> result.error
                        else -> OnBoardingError.ValidationError(result.error)
                    }
                )
            }
        }
    }

    /**
     * Fetched once; silent loads only preselect the default country, the others open the picker.
     */
    fun loadCountries(silent: Boolean) {
        // This is a function, not a value, so it reads selectedCountryIndex at call time. It
        // passes the cached mutable list itself, not a copy.
        val loaded = { ViewState.Content(OnBoardingState.CountriesLoaded(selectedCountryIndex != null, countries, silent)) }
        // A cached list is published at once, with no request and no loading state.
        if (countries.isNotEmpty()) {
            state.value = loaded()
            return
        }
        // When a silent load fails it publishes Idle instead of an error, so a background
        // preselect never interrupts the form.
        request(getCountryListUC(Country::class)) { result ->
            when (result) {
                is Success -> {
                    // Clearing before addAll means overlapping fetches end with one copy of the
                    // list, not two.
                    countries.clear()
                    countries.addAll(result.value)
                    loaded()
                }
                is Failure -> if (silent) ViewState.Idle else ViewState.Error(OnBoardingError.ValidationError(result.error))
            }
        }
    }

    /**
     * Returns null for any index outside the cached list, including before the first load.
     */
    fun getCountry(index: Int): Country? = countries.getOrNull(index)

    fun getSelectedCountryIndex(): Int? = selectedCountryIndex

    fun setSelectedCountryIndex(index: Int) {
        selectedCountryIndex = index
    }

    fun resetPassword(email: String) {
        if (!email.isValidEmail()) {
            state.value = ViewState.Error(OnBoardingError.InvalidEmail())
            return
        }
        // Unlike the other requests, this one publishes the generic Loading state, not a
        // step-specific Content state.
        state.value = ViewState.Loading
        // The use case's value is wrapped in Success here, so it cannot report a Failure itself.
        // An error it emits becomes Unexpected in request, and then ResetPasswordError.
        request(recoverPassUC(email).map<Result<Unit, ErrorResponse>> { Success(it) }) { result ->
            when (result) {
                is Success -> ViewState.Content(OnBoardingState.PasswordResetSent(email))
                is Failure -> ViewState.Error(OnBoardingError.ResetPasswordError(result.error))
            }
        }
    }

    fun validateRegistration(input: ValidateUserRegistrationInput) {
        // Both registration steps publish RegisterStep2Loading, so the second form shows progress
        // for the check and for the account creation.
        state.value = ViewState.Content(OnBoardingState.RegisterStep2Loading)
        request(validateUserRegistrationUC(input)) { result ->
            when (result) {
                is Success -> ViewState.Content(OnBoardingState.ReadyToRegister)
                is Failure -> ViewState.Error(OnBoardingError.ValidationError(result.error))
            }
        }
    }

    fun registerUser(input: RegisterUserInput) {
        state.value = ViewState.Content(OnBoardingState.RegisterStep2Loading)
        // The new session is reported with the method recorded by a social sign-in, or with Form
        // after clearRegistrationData.
        request(registerUserUC(input, AuthResponse::class)) { result ->
            when (result) {
                is Success -> ViewState.Content(OnBoardingState.Authenticated.Registered(authMethod, Session.fromCookie(result.value.cookie)))
                is Failure -> ViewState.Error(result.error as? ErrorResponse.NoInternet ?: OnBoardingError.RegisterError(result.error))
            }
        }
    }

    /** Only the email is kept, to prefill the next login; the password is never stored. */
    fun saveCredentials(email: String, password: String) = preferences.putString(key = KEY_LAST_EMAIL, value = email)

    /**
     * Writes the same key as HomeViewModel.onUserLoggedIn.
     */
    fun setOnboardingFinished() = preferences.putBoolean(key = KEY_ONBOARDING_FINISHED, value = true)

    /**
     * Runs the request off the main thread; a failed request (a dropped connection, say) counts as
     * unexpected.
     */
    private fun <T> request(single: Single<Result<T, ErrorResponse>>, toState: (Result<T, ErrorResponse>) -> ViewState) {
        // Exceptions become Failure(Unexpected) before observeOn, so toState always receives a
        // Result. toState runs on the observe scheduler, which is why it can update fields such as
        // the cached country list.
        single.subscribeOn(getSubscribeScheduler())
            .onErrorReturn { Failure(ErrorResponse.Unexpected(it)) }
            .observeOn(getObserveScheduler())
            .map(toState)
            .subscribe { newState -> state.value = newState }
            .addTo(disposables)
    }

    /**
     * These keys are shared with HomeViewModel, which writes the same two preferences.
     */
    companion object {
        // The flag the splash reads to go past the tutorial.
        const val KEY_ONBOARDING_FINISHED = "TutorialActivity\$Show"
        const val KEY_LAST_EMAIL = "onboardingLastEmail"
    }
}
