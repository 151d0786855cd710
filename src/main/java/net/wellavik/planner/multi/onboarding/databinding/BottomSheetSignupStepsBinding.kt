/*
 * Wraps the inflated signup steps sheet layout and resolves its navigation, progress and pager
 * views by id at construction, so the sheet's code reads typed fields.
 */
package net.wellavik.planner.multi.onboarding.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.presentation.views.signupsteps.SignupStepperView

/** The views of bottom_sheet_signup_steps: back, stepper and its counter, and the step pager. */
class BottomSheetSignupStepsBinding private constructor(val root: View) {
    val back: View = root.findViewById(R.id.back)
    val stepper: SignupStepperView = root.findViewById(R.id.stepper)
    val tvStepper: TextView = root.findViewById(R.id.tvStepper)
    val viewPager: ViewPager = root.findViewById(R.id.viewPager)

    companion object {
        // Parent and attachToParent go straight to the inflater. With attachToParent true, inflate
        // returns parent itself, so root and the lookups then span all of parent's children, not
        // just this layout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BottomSheetSignupStepsBinding(inflater.inflate(R.layout.bottom_sheet_signup_steps, parent, attachToParent))
    }
}
