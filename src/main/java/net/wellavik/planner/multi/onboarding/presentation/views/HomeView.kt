/*
 * Shows a vertical column of five buttons built in code. Callers attach actions through the
 * setters, each of which replaces the button's previous listener. They can also hide the skip
 * button or disable all five buttons while a sign-in runs.
 */
package net.wellavik.planner.multi.onboarding.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.AuthMethod

/**
 * The onboarding home: sign up with Facebook, Google or email, log in, or skip.
 */
class HomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Property initializers run in declaration order and each adds its button, so this order is
     * the column's order from top to bottom.
     */
    private val facebook = addButton(R.string.onboarding_facebook)
    private val google = addButton(R.string.onboarding_google)
    private val email = addButton(R.string.onboarding_email)
    private val login = addButton(R.string.onboarding_btn_login)
    private val skip = addButton(R.string.onboarding_skip)

    init {
        orientation = VERTICAL
    }

    /**
     * The action is called without the clicked view; setting again drops the earlier action.
     */
    fun setOnFacebookClick(action: () -> Unit) = facebook.setOnClickListener { action() }

    fun setOnGoogleClick(action: () -> Unit) = google.setOnClickListener { action() }

    fun setOnEmailClick(action: () -> Unit) = email.setOnClickListener { action() }

    fun setOnLoginClick(action: () -> Unit) = login.setOnClickListener { action() }

    fun setOnSkipClick(action: () -> Unit) = skip.setOnClickListener { action() }

    fun setShowBottomSkip(show: Boolean) = skip.visibleOrGone(show)

    /**
     * While a sign-in runs (method not null) no button takes clicks.
     */
    fun setLoading(method: AuthMethod?) =
        listOf(facebook, google, email, login, skip).forEach { it.isEnabled = method == null }
}
