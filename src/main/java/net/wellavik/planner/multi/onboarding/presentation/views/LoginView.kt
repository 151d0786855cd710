/*
 * Shows a vertical form of two fields and six buttons, built in code in declaration order. The
 * host reads the trimmed email and the raw password, puts errors on either field, and wires each
 * button through a setter that replaces its listener. clear drops the password text and both
 * errors but keeps the email, so a retry needs only the password again.
 */
package net.wellavik.planner.multi.onboarding.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.AuthMethod

/**
 * The login form: email and password, or Facebook or Google; links to reset the password and
 * to register.
 */
class LoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val email = addInput(R.string.onboarding_email_hint, EMAIL_INPUT)
    private val password = addInput(R.string.onboarding_password_hint, PASSWORD_INPUT)
    private val submit = addButton(R.string.onboarding_btn_login)
    private val facebook = addButton(R.string.onboarding_facebook)
    private val google = addButton(R.string.onboarding_google)
    private val resetPassword = addButton(R.string.onboarding_reset_password)
    private val register = addButton(R.string.onboarding_register)
    private val cancel = addButton(R.string.onboarding_cancel)

    init {
        orientation = VERTICAL
    }

    fun getEmail(): String = email.text.toString().trim()

    /**
     * Not trimmed, unlike the email, so leading or trailing spaces count as part of the password.
     */
    fun getPassword(): String = password.text.toString()

    fun setEmail(value: String) = email.setText(value)

    fun setEmailError(error: String) {
        email.error = error
    }

    fun setPasswordError(error: String) {
        password.error = error
    }

    /**
     * The email text is kept on purpose; only the password and both errors are reset.
     */
    fun clear() {
        password.setText("")
        email.error = null
        password.error = null
    }

    /** A form login marks the submit button, a social one every button, as busy. */
    fun setLoading(method: AuthMethod?) =
        listOf(submit, facebook, google).forEach { it.isEnabled = method == null }

    /**
     * Re-enables submit, Facebook and Google. setLoading disables those three alike for any
     * non-null method, and reset, register and cancel are never disabled.
     */
    fun stopLoading() = setLoading(null)

    fun setOnSubmitClick(action: () -> Unit) = submit.setOnClickListener { action() }

    fun setOnFacebookClick(action: () -> Unit) = facebook.setOnClickListener { action() }

    fun setOnGoogleClick(action: () -> Unit) = google.setOnClickListener { action() }

    fun setOnResetPasswordClick(action: () -> Unit) = resetPassword.setOnClickListener { action() }

    fun setOnRegisterClick(action: () -> Unit) = register.setOnClickListener { action() }

    fun setOnCancelClick(action: () -> Unit) = cancel.setOnClickListener { action() }
}
