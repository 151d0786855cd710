package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

/**
 * How the user signs in or up; type is the name the server knows it by.
 */
sealed class AuthMethod(val type: String) {
    object Form : AuthMethod("form")
    object Facebook : AuthMethod("facebook")
    open class Google : AuthMethod("google") {
        /** Google's One Tap sheet, offered for a login or for a sign-up. */
        class OneTap(val isLogin: Boolean) : Google()
    }
}
