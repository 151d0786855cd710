/*
 * Looks up every view of the onboarding activity layout once, by id, when the binding is built, so
 * callers use typed fields instead of repeated lookups. The layout is inflated with no parent, so
 * root comes back detached and the caller has to set it as content. Each field is resolved from
 * that root in the constructor.
 */
package net.wellavik.planner.multi.onboarding.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.presentation.views.HomeView
import net.wellavik.planner.multi.onboarding.presentation.views.LoginView
import net.wellavik.planner.multi.onboarding.presentation.views.RegisterStep1View
import net.wellavik.planner.multi.onboarding.presentation.views.RegisterStep2View
import net.wellavik.planner.multi.onboarding.presentation.views.ResetPasswordView
import net.wellavik.planner.multi.onboarding.presentation.views.signupsteps.SignupStepsHomeView

/**
 * The views of activity_onboarding: the intro pager, the home (classic or signup steps) and the
 * forms stacked over it.
 */
class ActivityOnboardingBinding private constructor(val root: View) {
    /**
     * Each lookup runs in the constructor, so an id missing from the layout, or a view of another
     * type, fails when the binding is built rather than at first use.
     */
    val viewPager: ViewPager = root.findViewById(R.id.viewPager)
    val logo: ImageView = root.findViewById(R.id.logo)
    val skip: View = root.findViewById(R.id.skip)
    val ghostBack: View = root.findViewById(R.id.ghostBack)
    val home: HomeView = root.findViewById(R.id.home)
    val signupSteps: SignupStepsHomeView = root.findViewById(R.id.signupSteps)
    val login: LoginView = root.findViewById(R.id.login)
    val resetPassword: ResetPasswordView = root.findViewById(R.id.resetPassword)
    val registerStep1: RegisterStep1View = root.findViewById(R.id.registerStep1)
    val registerStep2: RegisterStep2View = root.findViewById(R.id.registerStep2)
    val loading: View = root.findViewById(R.id.loading)

    companion object {
        // The parent is null and attach is false, so the returned view is the layout's own top
        // view.
        fun inflate(inflater: LayoutInflater) =
            ActivityOnboardingBinding(inflater.inflate(R.layout.activity_onboarding, null, false))
    }
}
