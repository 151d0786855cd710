package net.wellavik.core.core_domain_auth.usecases.registeruser

import java.io.File

/**
 * The sign-up form. Every field but profileImageFile is sent as a text part; the file, when there
 * is one, goes as the avatar.
 */
data class RegisterUserInput(
    val userName: String,
    val partnersName: String,
    val email: String,
    val password: String,
    val birthdate: String,
    val country: String,
    val cityId: String,
    val cityName: String,
    val adults: Int?,
    val children: Int?,
    val roleId: String,
    val profileImageUrl: String,
    val webSetId: String,
    val termsAndPrivacy: Boolean,
    val language: String,
    val ipAddress: String,
    val operatingSystem: String,
    val origin: String,
    @Transient val profileImageFile: File? = null,
)
