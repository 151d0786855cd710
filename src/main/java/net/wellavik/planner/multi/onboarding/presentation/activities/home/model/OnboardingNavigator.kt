package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

/**
 * Told when the sign-up sheet has signed the user in.
 */
fun interface OnboardingNavigator {
    fun onLoginSuccess(loginResult: Session)
}
