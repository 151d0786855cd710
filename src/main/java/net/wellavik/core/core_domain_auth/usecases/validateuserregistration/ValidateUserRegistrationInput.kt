package net.wellavik.core.core_domain_auth.usecases.validateuserregistration

/**
 * The sign-up form checked before the account is made.
 */
data class ValidateUserRegistrationInput(
    val userName: String,
    val email: String,
    val password: String,
    val birthdate: String,
    val country: String,
    val cityId: String,
    val cityName: String,
    val roleId: String,
    val profileImageUrl: String,
    val termsAndPrivacy: Boolean,
    val webSetId: String,
)
