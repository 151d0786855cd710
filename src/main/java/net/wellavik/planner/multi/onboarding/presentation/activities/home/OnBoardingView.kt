/*
 * Controls which onboarding form accessibility services can reach. The implementer supplies the
 * accessibilityFocused flag. onResumeAccessibility reads the top of the form stack and picks the
 * matching setup method. Every setup method goes through accessibleOnly, which hides the other
 * forms' subtrees, sends a focus event from the front form and sets the flag. onPauseAccessibility
 * only clears the flag and leaves the importance settings as they were.
 */
package net.wellavik.planner.multi.onboarding.presentation.activities.home

import android.view.View
import android.view.accessibility.AccessibilityEvent
import java.util.Stack
import net.wellavik.planner.multi.onboarding.databinding.ActivityOnboardingBinding
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.FormState

/**
 * Keeps accessibility services on the form in front: the others are hidden from them and the
 * front one takes the focus; accessibilityFocused tells whether it has it (false once paused).
 */
interface OnBoardingView {
    var accessibilityFocused: Boolean

    fun onPauseAccessibility() {
        accessibilityFocused = false
    }

    fun ActivityOnboardingBinding.onResumeAccessibility(viewStack: Stack<FormState>) =
        when (viewStack.takeIf { it.isNotEmpty() }?.peek()) {
            FormState.LOGIN_VIEW -> setupLoginViewAccessibility()
            FormState.REGISTER_VIEW_STEP_1 -> setupRegisterStep1ViewAccessibility()
            FormState.REGISTER_VIEW_STEP_2 -> setupRegisterStep2ViewAccessibility()
            FormState.RESET_PASSWORD_VIEW_STEP_1 -> setupResetPasswordStep1ViewAccessibility()
            FormState.RESET_PASSWORD_VIEW_STEP_2 -> setupResetPasswordStep2ViewAccessibility()
            null -> setupHomeViewAccessibility()
        }

    /**
     * Chooses whichever home the layout shows: signup steps when it is VISIBLE, the classic home
     * for INVISIBLE or GONE.
     */
    fun ActivityOnboardingBinding.setupHomeViewAccessibility() =
        accessibleOnly(if (signupSteps.visibility == View.VISIBLE) signupSteps else home)

    fun ActivityOnboardingBinding.setupLoginViewAccessibility() = accessibleOnly(login)

    fun ActivityOnboardingBinding.setupRegisterStep1ViewAccessibility() = accessibleOnly(registerStep1)

    fun ActivityOnboardingBinding.setupRegisterStep2ViewAccessibility() = accessibleOnly(registerStep2)

    fun ActivityOnboardingBinding.setupResetPasswordStep1ViewAccessibility() = accessibleOnly(resetPassword)

    /**
     * Both reset password steps share one view, so step 2 targets the same view as step 1.
     */
    fun ActivityOnboardingBinding.setupResetPasswordStep2ViewAccessibility() = accessibleOnly(resetPassword)

    private fun ActivityOnboardingBinding.accessibleOnly(front: View) {
        // Only these six views change. The pager, logo, skip, back and loading views keep their
        // importance.
        listOf(home, signupSteps, login, resetPassword, registerStep1, registerStep2).forEach {
            it.importantForAccessibility = if (it == front) View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
        front.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        accessibilityFocused = true
    }
}
