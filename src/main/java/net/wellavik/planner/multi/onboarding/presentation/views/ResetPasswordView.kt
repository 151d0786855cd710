/*
 * Shows a two-state reset form in one column. resetToStep1 shows the email field with submit and
 * cancel and hides the sent message and back, and showSuccess swaps the two groups. The host's
 * submit action gets the trimmed email and decides when to call showSuccess.
 */
package net.wellavik.planner.multi.onboarding.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.planner.multi.onboarding.R

/**
 * Step 1 asks for the email the reset link goes to; step 2 tells it was sent.
 */
class ResetPasswordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val email = addInput(R.string.onboarding_email_hint, EMAIL_INPUT)
    private val submit = addButton(R.string.onboarding_reset_password)
    private val cancel = addButton(R.string.onboarding_cancel)
    private val success = TextView(context).apply { setText(R.string.onboarding_reset_password_sent) }.also { addView(it) }
    private val back = addButton(R.string.onboarding_back)

    init {
        orientation = VERTICAL
        // Needed because every widget starts visible; without it both states would show at once.
        resetToStep1()
    }

    fun setEmail(value: String) = email.setText(value)

    fun setEmailError(error: String) {
        email.error = error
    }

    /**
     * Leaves the shown state as it is; resetToStep1 is needed as well to return to the form.
     */
    fun clear() {
        email.setText("")
        email.error = null
    }

    fun resetToStep1() {
        listOf(email, submit, cancel).forEach { it.visible() }
        listOf(success, back).forEach { it.gone() }
    }

    /** Shows step 2; [onShown] runs once it stands. */
    fun showSuccess(onShown: () -> Unit) {
        listOf(email, submit, cancel).forEach { it.gone() }
        listOf(success, back).forEach { it.visible() }
        // Called on the same call right after the visibility change, before any layout pass has
        // run.
        onShown()
    }

    fun setOnResetPasswordClicked(action: (String) -> Unit) =
        submit.setOnClickListener { action(email.text.toString().trim()) }

    fun setOnCancelClicked(action: () -> Unit) = cancel.setOnClickListener { action() }

    fun setOnBackClicked(action: () -> Unit) = back.setOnClickListener { action() }
}
