/*
 * Builds JavaScript calls to ga_trackEventAll for the sign-up and login forms; every call goes
 * through one private builder that fixes the label's prefix, suffix and the trailing 0, 1
 * arguments.
 */
package net.wellavik.libraries.constants

/**
 * The web tracking calls of the sign-up steps; step is the 1-based step the user is on.
 */
object TrackingEvents {
    /**
     * Example: ob4PersonalDetailsRegisterContinue(2) gives ga_trackEventAll('SignUpTracking',
     * 'a-click', 'd-mobile_app+s-form+o-step2+i-next+native', 0, 1);
     */
    private fun event(category: String, action: String, label: String) =
        "ga_trackEventAll('$category', '$action', 'd-mobile_app+s-form+$label+native', 0, 1);"

    fun ob4PersonalDetailsRegisterContinue(step: Int) = event("SignUpTracking", "a-click", "o-step$step+i-next")

    fun ob5PersonalDetailsRegisterBack(step: Int) = event("SignUpTracking", "a-click", "o-step$step+i-goback")

    object RoleSelection {
        fun ob4PersonalDetailsRegisterGettingMarried(step: Int) = event("SignUpTracking", "a-click", "o-step$step+i-next_couple")

        fun ob5PersonalDetailsRegisterGuests(step: Int) = event("SignUpTracking", "a-click", "o-step$step+i-next_guest")
    }

    object LogIn {
        fun ob7LogInInit(origin: String) = event("LoginTracking", "a-submit", "o-$origin+i-login")
    }
}
