package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

/**
 * The session cookies a sign-in or sign-up gives.
 */
data class Session(
    val phpSessionId: String? = null,
    val uc: String? = null,
    val userId: String? = null,
    val userType: String? = null
) {
    companion object {
        /** Reads a "UC=...;USER_ID=..." cookie string; unknown names are dropped. */
        fun fromCookie(cookie: String): Session {
            val values = cookie.split(";").associate { it.substringBefore("=").trim() to it.substringAfter("=", "").trim() }
            return Session(values["PHPSESSID"], values["UC"], values["USER_ID"], values["USER_TIPO"])
        }
    }
}
