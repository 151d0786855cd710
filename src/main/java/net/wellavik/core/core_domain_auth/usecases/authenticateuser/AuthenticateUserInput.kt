package net.wellavik.core.core_domain_auth.usecases.authenticateuser

/**
 * authType is "form" (email and password), "facebook" or "google" (socialToken).
 */
data class AuthenticateUserInput(
    val email: String = "",
    val password: String = "",
    val socialToken: String = "",
    val authType: String = "form",
    val webSetId: String = ""
)
