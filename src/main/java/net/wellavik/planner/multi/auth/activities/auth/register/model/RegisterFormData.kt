package net.wellavik.planner.multi.auth.activities.auth.register.model

import java.util.Locale
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole

/**
 * The registration form as entered; weddingDate is "dd/MM/yyyy" or null when not given.
 */
data class RegisterFormData(
    val name: String,
    val email: String,
    val password: String,
    val phone: String,
    val phonePrefix: String?,
    val cityId: String,
    val cityName: String,
    val countryId: String,
    val countryName: String,
    val role: UserRole?,
    val weddingDate: String?,
    val acceptsNewsletter: Boolean
) {
    /**
     * clientId is the web view set the registration comes from.
     */
    fun toUserRegistrationParam(clientId: String?) = RegisterUserInput(
        userName = name,
        partnersName = "",
        email = email,
        password = password,
        birthdate = weddingDate.orEmpty(),
        country = countryId,
        cityId = cityId,
        cityName = cityName,
        adults = null,
        children = null,
        roleId = role?.id.orEmpty(),
        profileImageUrl = "",
        webSetId = clientId.orEmpty(),
        termsAndPrivacy = true,
        language = Locale.getDefault().language,
        ipAddress = "",
        operatingSystem = "Android",
        origin = "app"
    )
}
