package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

/**
 * Where a registration was made, as the server and the tracking name it.
 */
enum class RegistrationOrigin(private val key: String) {
    SIGNUP_STEPS("app-signup-steps");

    fun key(): String = key
}
