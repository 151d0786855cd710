/*
 * Inflates the signup steps home layout directly into a given container, then resolves the role
 * cards and login link from that container, so the hosting view owns them as its own children.
 */
package net.wellavik.planner.multi.onboarding.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.presentation.views.signupsteps.SignUpStepsMainOptionView

/** view_signup_steps_home, merged into [parent]: the two role cards and the login link. */
class ViewSignupStepsHomeBinding private constructor(parent: ViewGroup) {
    val gettingMarried: SignUpStepsMainOptionView = parent.findViewById(R.id.gettingMarried)
    val guest: SignUpStepsMainOptionView = parent.findViewById(R.id.guest)
    val signUpStepsHomeLogin: TextView = parent.findViewById(R.id.signUpStepsHomeLogin)

    companion object {
        // also inflates with attach true before the constructor runs, so the ids are found among
        // parent's new children. The binding keeps no root of its own.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            ViewSignupStepsHomeBinding(parent.also { inflater.inflate(R.layout.view_signup_steps_home, it, true) })
    }
}
