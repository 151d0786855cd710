package net.wellavik.planner.multi.auth.activities.auth.register.model

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * A field the form refuses, or a failed request of the registration, wrapping the use case's error.
 */
sealed class FieldError(cause: Throwable? = null) : ErrorResponse(cause) {
    class NameError : FieldError()
    class EmailFormatError(cause: Throwable? = null) : FieldError(cause)
    class PasswordError : FieldError()
    class RoleError : FieldError()
    class BirthDateError : FieldError()
    class CountryError : FieldError()
    class CityError : FieldError()
    /** The email already has an account. */
    class EmailError(cause: Throwable?) : FieldError(cause)
    class EmailValidationError(cause: Throwable?) : FieldError(cause)
    class CountriesError(cause: Throwable?) : FieldError(cause)
    class RegistrationError(cause: Throwable?) : FieldError(cause)
    class RegisterUserError(cause: Throwable?) : FieldError(cause)
}
