package net.wellavik.planner.multi.auth.activities.auth.login.model

sealed class LoginState {
    /** A sign-in by authType ("form", "facebook" or "google") is running. */
    data class Loading(val authType: String) : LoginState()
    data class LoggedIn(val authType: String, val cookie: String) : LoginState()
}
