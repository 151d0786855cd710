/*
 * Backs a registration form: the view stores its selections here (role, birth date, country, city,
 * session token, form state), asks for local field checks, and starts RxJava use cases whose
 * results reach it as ViewState values on one LiveData. Each remote action first sets a Loading or
 * EmailValidating state synchronously. It then runs the use case on the subscribe scheduler, turns
 * every failure into Failure through onErrorReturn, and maps the result to Content or to Error via
 * mapError. All subscriptions are added to the shared disposables, which are cleared when the
 * ViewModel is cleared.
 */
package net.wellavik.planner.multi.auth.activities.auth.register.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserError
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserUseCase
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailError
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailUseCase
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationError
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationUseCase
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
import net.wellavik.core.core_domain_locations.usecases.getcountrylist.GetCountryListError
import net.wellavik.core.core_domain_locations.usecases.getcountrylist.GetCountryListUseCase
import net.wellavik.core.core_domain_tracking.domain.entities.SendInternalTrackingsInput
import net.wellavik.core.core_domain_tracking.usecases.sendinternaltracking.SendInternalTrackingUseCase
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole
import net.wellavik.core.core_domain_user.usecases.getrolelist.GetRoleListUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.toIntValue
import net.wellavik.libraries.base.extensions.toStringValue
import net.wellavik.libraries.base.extensions.validateEmail
import net.wellavik.libraries.constants.TrackingConstants
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.city_search.models.City
import net.wellavik.planner.multi.auth.activities.auth.model.AuthResponse
import net.wellavik.planner.multi.auth.activities.auth.model.FormState
import net.wellavik.planner.multi.auth.activities.auth.register.model.Country
import net.wellavik.planner.multi.auth.activities.auth.register.model.FieldError
import net.wellavik.planner.multi.auth.activities.auth.register.model.FormField
import net.wellavik.planner.multi.auth.activities.auth.register.model.RegisterFormData
import net.wellavik.planner.multi.auth.activities.auth.register.model.RegisterState
import java.util.Calendar

/**
 * clientId is passed unchanged, even when null, into every registration request. flagSystemManager
 * supplies the minimum name length used by validateFields.
 */
class RegisterViewModel(
    private val getRoleListUC: GetRoleListUseCase,
    private val getCountryListUC: GetCountryListUseCase,
    private val validateEmailUC: ValidateEmailUseCase,
    private val validateUserRegistrationUC: ValidateUserRegistrationUseCase,
    private val registerUserUC: RegisterUserUseCase,
    private val sendInternalTrackingsUC: SendInternalTrackingUseCase,
    private val analyticsUtils: TrackingBridge,
    private val clientId: String?,
    private val flagSystemManager: FeatureConfig
) : ViewModel(), RegisterViewModelContract,
    RxDisposable by RxDisposableImpl() {

    /**
     * Created on first use and then reused, so every observer obtained through getViewState
     * watches the same stream of states.
     */
    private val viewStateViewModel by lazy {
        MutableLiveData<ViewState>()
    }
    override fun getViewState(): MutableLiveData<ViewState> {
        return viewStateViewModel
    }

    /**
     * Only stored and returned here; no method in this class reads it for a request.
     */
    private var sessionToken: String? = null
    // Cached so the country list is only requested once
    private val countryViewModel by lazy { mutableListOf<Country>() }
    /**
     * Returns the cache list itself, so callers that change it change the cache.
     */
    private fun getCountries(): MutableList<Country> {
        return countryViewModel
    }
    /**
     * Calls the use case synchronously, with no scheduler involved.
     */
    override fun getRoleList(): List<UserRole> {
        return getRoleListUC.invoke()
    }
    /**
     * Both are no-ops; name and password are checked only when validateFields receives them.
     */
    override fun onNameChanged(name: String?) {}
    override fun onPasswordChanged(password: String?) {}

    /**
     * These selections start as null, and null means not chosen yet; validateFields reports an
     * error for each null one it is asked to check.
     */
    private var formState: FormState? = null
    private var userRole: UserRole? = null
    private var birthDate: Calendar? = null
    private var country: Country? = null
    private var city: City? = null
    override fun getCity(): City? {
        return city
    }
    override fun setCity(city: City?) {
        this.city = city
    }

    override fun setBirthDate(birthDate: Calendar?) {
        this.birthDate = birthDate
    }
    override fun getBirthDate(): Calendar? {
        return birthDate
    }

    override fun setSessionToken(sessionToken: String?) {
        this.sessionToken = sessionToken
    }
    override fun getSessionToken(): String? {
        return sessionToken
    }
    override fun setUserRole(userRole: UserRole?) {
        this.userRole = userRole
    }

    override fun getUserRole(): UserRole? {
        return this.userRole
    }
    override fun setCountry(country: Country?) {
        this.country = country
    }
    override fun getCountry(): Country? {
        return this.country
    }
    override fun setFormState(state: FormState?) {
        this.formState = state
    }
    override fun getFormState(): FormState? {
        return this.formState
    }

    /**
     * Clearing disposes pending subscriptions, so no late result writes to the LiveData after the
     * screen is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * The last Countries argument tells the view where the list came from. For example, the first
     * call finds the cache empty, fetches, and posts false; a later call finds it filled and posts
     * true at once, with no request.
     */
    override fun loadCountries(loadingTitle: Boolean) {
        val countriesList = getCountries().takeIf { it.isNotEmpty() }
        if (countriesList != null) {
            getViewState().value = ViewState.Content(RegisterState.Countries(countriesList, loadingTitle, true))
        } else {
            // The result is mapped and posted on observeScheduler. Assigning
            // LiveData.value this way requires observeScheduler to be the main thread.
            getCountryListUC(type = Country::class)
                .onErrorReturn { Failure(GetCountryListError.CountriesError()) }
                .subscribeOn(getSubscribeScheduler())
                .observeOn(getObserveScheduler())
                .map { result ->
                    when (result) {
                        is Failure -> ViewState.Error(mapError(result.error))
                        is Success -> {
                            // The cache is cleared before refilling, so a second fetch replaces
                            // the entries instead of doubling them.
                            val countries = getCountries()
                            countries.clear()
                            countries.addAll(result.value)
                            // The cache list itself goes into the state, so a later reload changes
                            // the list the view already holds.
                            ViewState.Content(RegisterState.Countries(getCountries(), loadingTitle, false))
                        }
                    }
                }
                .subscribe { state -> getViewState().value = state }
                .addTo(disposables)
        }
    }

    /**
     * Builds one internal tracking record from the form data, the stored city and the referrer
     * values, then sends it. The callback runs on success and on failure alike.
     */
    override fun sendRegistrationTracking(
        formData: RegisterFormData,
        insertZone: String,
        referrer: String,
        referrerUrl: String,
        referrerReduced: String,
        guid: String,
        pageType: String?,
        callback: (() -> Unit)?
    ) {
        // A null pageType is sent as an empty string.
        val extraDataTracking = SendInternalTrackingsInput.ExtraData(
            insertZone,
            guid,
            referrerUrl,
            referrer,
            referrerReduced,
            pageType ?: ""
        )
        // Region and city description come from the stored City, not from formData; the newsletter
        // flag is converted with toIntValue and sent in two positions, and absent optional values
        // become empty strings.
        val fieldsTracking = SendInternalTrackingsInput.Fields(
            guid,
            "",
            formData.acceptsNewsletter.toIntValue(),
            formData.acceptsNewsletter.toIntValue(),
            "",
            "",
            "",
            formData.name,
            formData.phone,
            "",
            getCity()?.region ?: "",
            formData.cityId,
            getCity()?.desc ?: "",
            formData.countryId,
            formData.countryName,
            formData.phonePrefix ?: "",
            formData.role?.id ?: "",
            formData.weddingDate.toStringValue()
        )
        // The record ties the guid to both the extra data and the field values built above.
        val singleTrack = SendInternalTrackingsInput.SingleTrack(
            "2",
            "1",
            guid,
            extraDataTracking,
            fieldsTracking
        )

        // The callback runs on observeScheduler once the tracking call emits or fails.
        sendInternalTrackingsUC(SendInternalTrackingsInput(singleTrack))
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ _ -> callback?.invoke() }, { _ -> callback?.invoke() })
            .addTo(disposables)
    }

    /**
     * Must be called on the main thread, because the Loading state is set directly. Unlike
     * loadCountries, the mapping here runs before observeOn, so it happens on the subscribe
     * scheduler.
     */
    override fun registerUser(formData: RegisterFormData, utmValue: String?) {
        getViewState().value = ViewState.Content(RegisterState.Loading)
        // On success the state carries the submitted email and the cookie from the AuthResponse.
        registerUserUC(input = formData.toUserRegistrationParam(clientId), AuthResponse::class)
            .onErrorReturn { Failure(RegisterUserError.RegisterError()) }
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Failure -> ViewState.Error(mapError(result.error))
                    is Success -> ViewState.Content(RegisterState.Registered(formData.email, result.value.cookie))
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { state ->
                getViewState().value = state
            }
            .addTo(disposables)
        // Runs right after subscribing, so this web view tracking fires whether or not the
        // registration later succeeds.
        analyticsUtils.trackInWebView(TrackingConstants.fixUtmValue(utmValue))
    }

    /**
     * Follows the same Loading, then Content or Error pattern as registerUser; success carries no
     * data, only UserRegistrationValid.
     */
    override fun validateUserRegistration(input: ValidateUserRegistrationInput) {
        getViewState().value = ViewState.Content(RegisterState.Loading)
        validateUserRegistrationUC(input)
            .onErrorReturn { Failure(ValidateUserRegistrationError.RegistrationError()) }
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Failure -> ViewState.Error(mapError(result.error))
                    is Success -> ViewState.Content(RegisterState.UserRegistrationValid)
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { state ->
                getViewState().value = state
            }
            .addTo(disposables)
    }

    /**
     * Uses EmailValidating instead of Loading, so the view can tell an email check apart from
     * other pending work.
     */
    override fun validateEmail(email: String) {
        getViewState().value = ViewState.Content(RegisterState.EmailValidating)
        validateEmailUC(email)
            .onErrorReturn { Failure(ValidateEmailError.EmailValidationError()) }
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Failure -> ViewState.Error(mapError(result.error))
                    is Success -> ViewState.Content(RegisterState.EmailValid)
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { state ->
                getViewState().value = state
            }
            .addTo(disposables)
    }

    /**
     * Runs only local checks, only for the fields listed, in a fixed order, and returns every
     * failure; an empty list means all requested fields passed. For example, with [PASSWORD, ROLE]
     * and no role selected, "abc" gives PasswordError then RoleError.
     */
    override fun validateFields(fieldsToCheck: Array<FormField>, name: String, email: String, password: String): List<FieldError> {
        return mutableListOf<FieldError>().apply {
            // A name shorter than the configured minimum username length is rejected.
            if (fieldsToCheck.contains(FormField.NAME) && name.length < flagSystemManager.getMinimumUsernameLength()) {
                // With a configured minimum of 3, "Al" fails and "Ali" passes.
                add(FieldError.NameError())
            }
            if (fieldsToCheck.contains(FormField.EMAIL) && !email.validateEmail()) {
                add(FieldError.EmailFormatError())
            }
            // Six characters is the floor: "abcde" fails, while "abcdef" passes.
            if (fieldsToCheck.contains(FormField.PASSWORD) && password.length < 6) {
                add(FieldError.PasswordError())
            }
            if (fieldsToCheck.contains(FormField.ROLE) && getUserRole() == null) {
                add(FieldError.RoleError())
            }
            // Birth date and city are read straight from the fields rather than through their
            // getters; both give the same values.
            if (fieldsToCheck.contains(FormField.DATE) && birthDate == null) {
                add(FieldError.BirthDateError())
            }
            if (fieldsToCheck.contains(FormField.COUNTRY) && getCountry() == null) {
                add(FieldError.CountryError())
            }
            if (fieldsToCheck.contains(FormField.CITY) && city == null) {
                add(FieldError.CityError())
            }
        }
    }

    // Wraps known use case errors into form errors; any other error is returned unchanged
    private fun mapError(response: ErrorResponse): ErrorResponse = when (response) {
        is ValidateEmailError.EmailError -> FieldError.EmailError(response)
        is ValidateEmailError.EmailFormatError -> FieldError.EmailFormatError(response)
        is ValidateEmailError.EmailValidationError -> FieldError.EmailValidationError(response)
        is GetCountryListError.CountriesError -> FieldError.CountriesError(response)
        is ValidateUserRegistrationError.RegistrationError -> FieldError.RegistrationError(response)
        is RegisterUserError.RegisterError -> FieldError.RegisterUserError(response)
        else -> response
    }
}
