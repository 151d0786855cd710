/*
 * Declares what a registration screen asks of its view model: get and set pairs for the choices
 * held across the form, country loading, the two validations, sign-up and tracking. Most calls
 * return Unit and answer only through the LiveData. getRoleList, the getters and validateFields
 * answer directly.
 */
package net.wellavik.planner.multi.auth.activities.auth.register.viewmodel

import androidx.lifecycle.MutableLiveData
import java.util.Calendar
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.features.city_search.models.City
import net.wellavik.planner.multi.auth.activities.auth.model.FormState
import net.wellavik.planner.multi.auth.activities.auth.register.model.Country
import net.wellavik.planner.multi.auth.activities.auth.register.model.FieldError
import net.wellavik.planner.multi.auth.activities.auth.register.model.FormField
import net.wellavik.planner.multi.auth.activities.auth.register.model.RegisterFormData

/**
 * The registration form: its selections, the country list, the checks and the sign-up, each
 * result published on getViewState().
 */
interface RegisterViewModelContract {
    /**
     * The type is mutable, so callers can also write to it.
     */
    fun getViewState(): MutableLiveData<ViewState>
    fun getRoleList(): List<UserRole>
    fun onNameChanged(name: String?)
    fun onPasswordChanged(password: String?)
    fun getCity(): City?
    fun setCity(city: City?)
    fun setBirthDate(birthDate: Calendar?)
    fun getBirthDate(): Calendar?
    fun setSessionToken(sessionToken: String?)
    fun getSessionToken(): String?
    fun setUserRole(userRole: UserRole?)
    fun getUserRole(): UserRole?
    fun setCountry(country: Country?)
    fun getCountry(): Country?
    fun setFormState(state: FormState?)
    fun getFormState(): FormState?
    fun loadCountries(loadingTitle: Boolean)
    /**
     * callback is nullable, so passing none is allowed.
     */
    fun sendRegistrationTracking(
        formData: RegisterFormData,
        insertZone: String,
        referrer: String,
        referrerUrl: String,
        referrerReduced: String,
        guid: String,
        pageType: String?,
        callback: (() -> Unit)?
    )
    /**
     * utmValue is nullable, so a sign-up without one is allowed.
     */
    fun registerUser(formData: RegisterFormData, utmValue: String?)
    fun validateUserRegistration(input: ValidateUserRegistrationInput)
    fun validateEmail(email: String)
    /**
     * fieldsToCheck picks the fields, while name, email and password carry their values. Returning
     * a list lets several FieldErrors be reported together.
     */
    fun validateFields(fieldsToCheck: Array<FormField>, name: String, email: String, password: String): List<FieldError>
}
