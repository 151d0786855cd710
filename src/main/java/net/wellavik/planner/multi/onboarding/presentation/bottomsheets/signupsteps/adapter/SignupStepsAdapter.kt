package net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.model.SignupForm

/**
 * One page per step; the steps list is the sheet's own, so its changes show after
 * notifyDataSetChanged. The last page's button creates the account, the others go on.
 */
class SignupStepsAdapter(
    fragmentManager: FragmentManager,
    private val steps: List<Step>,
    val form: SignupForm,
    private val nextText: String,
    private val createText: String,
    val onLogin: () -> Unit,
    val onGettingMarried: () -> Unit,
    val onGuest: () -> Unit,
    val pageIndex: () -> Int,
    val onFinish: () -> Unit
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    enum class Step {
        YOU_AND_PARTNER, WEDDING_DATE, DETAILS, CREDENTIALS, ROLE, GUEST_FORM
    }

    override fun getCount(): Int = steps.size

    override fun getItem(position: Int): Fragment =
        SignupStepFragment.newInstance(steps[position], if (position == steps.lastIndex) createText else nextText)
            .also { it.adapter = this }

    /** Pages are made again after a change, since a role choice replaces the steps after it. */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
