package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

sealed class HomeState {
    /** The sign-up form was accepted; the account can be made. */
    object RegistrationValidated : HomeState()

    open class LoggedIn(val loginResult: Session) : HomeState() {
        /** Signed in with the account just made. */
        class AfterRegister(loginResult: Session) : LoggedIn(loginResult)
    }
}
