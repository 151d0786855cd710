/*
 * Holds the states the onboarding view model publishes inside ViewState.Content, one for each step
 * of sign-in, registration and password reset.
 */
package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

sealed class OnBoardingState {
    class Loading(val authMethod: AuthMethod) : OnBoardingState()
    object RegisterStep1Loading : OnBoardingState()
    object RegisterStep2Loading : OnBoardingState()
    /** A social sign-in with no account yet: its data prefills the registration. */
    class SocialDataLoaded(val authMethod: AuthMethod, val user: SocialUser) : OnBoardingState()
    class PasswordResetSent(val email: String) : OnBoardingState()
    object RegisterStep1Validated : OnBoardingState()
    /**
     * Set by loadCountries: silent marks a background preselect, and hasSelectedCountry is true
     * once an index has been chosen.
     */
    class CountriesLoaded(val hasSelectedCountry: Boolean, val countries: List<Country>, val silent: Boolean) : OnBoardingState()
    object ReadyToRegister : OnBoardingState()
    /**
     * Both outcomes carry the session parsed from the server's cookie. LoggedIn comes from
     * authenticate, Registered from registerUser.
     */
    sealed class Authenticated(val session: Session) : OnBoardingState() {
        class LoggedIn(val authMethod: AuthMethod, session: Session) : Authenticated(session)
        class Registered(val authMethod: AuthMethod, session: Session) : Authenticated(session)
    }

    class SocialUser(val name: String?, val email: String?)
}
