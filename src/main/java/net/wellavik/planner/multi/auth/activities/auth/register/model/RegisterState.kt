package net.wellavik.planner.multi.auth.activities.auth.register.model

sealed class RegisterState {
    /** fromCache is true when the list was not fetched again. */
    data class Countries(val list: List<Country>, val loadingTitle: Boolean, val fromCache: Boolean) : RegisterState()
    object Loading : RegisterState()
    data class Registered(val email: String, val cookie: String) : RegisterState()
    object UserRegistrationValid : RegisterState()
    object EmailValidating : RegisterState()
    object EmailValid : RegisterState()
}
