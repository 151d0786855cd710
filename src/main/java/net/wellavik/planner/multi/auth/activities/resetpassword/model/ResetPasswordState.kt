package net.wellavik.planner.multi.auth.activities.resetpassword.model

sealed class ResetPasswordState {
    /** The reset email went to [email]. */
    data class Success(val email: String) : ResetPasswordState()
}
