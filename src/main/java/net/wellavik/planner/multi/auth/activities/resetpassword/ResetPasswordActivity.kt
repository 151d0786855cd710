/*
 * Handles a password reset request: the user types an email, the submit button passes it to an
 * injected view model, and the activity observes that model's view state. Depending on that state,
 * it toggles the button's loading indicator, shows an inline or dialog error, or returns the email
 * to the caller and animates to a confirmation view. The locale is set from string resources
 * before the context attaches, and one screen view is reported through the tracking bridge in
 * onCreate. viewBinding is assigned in onCreate, so every method that reads it assumes onCreate
 * has already run.
 */
package net.wellavik.planner.multi.auth.activities.resetpassword

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.libraries.android.classes.DialogButton
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.setLocale
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.android.extensions.showDialog
import net.wellavik.libraries.android.extensions.showKeyboard
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.constants.DataLayer
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.planner.multi.auth.R
import net.wellavik.planner.multi.auth.activities.resetpassword.model.ResetPasswordError
import net.wellavik.planner.multi.auth.activities.resetpassword.model.ResetPasswordState
import net.wellavik.planner.multi.auth.activities.resetpassword.viewmodel.ResetPasswordViewModelContract
import net.wellavik.planner.multi.auth.databinding.ActivityResetPasswordBinding
import org.koin.android.ext.android.inject

class ResetPasswordActivity : AppCompatActivity() {
    private val environmentProvider: UrlProvider by inject()

    private val viewModel: ResetPasswordViewModelContract by inject()

    lateinit var viewBinding: ActivityResetPasswordBinding

    /**
     * Language and country come from string resources and are passed to setLocale before the
     * superclass stores the base context.
     */
    override fun attachBaseContext(base: Context) {
        val localeLanguage = base.getString(R.string.locale_language)
        val localeCountry = base.getString(R.string.locale_country)
        base.setLocale(localeLanguage, localeCountry)

        super.attachBaseContext(base)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews(binding)
        // setupViews gets the binding as a parameter rather than reading viewBinding; the observer
        // below does read viewBinding, so it is registered only after this assignment.
        viewBinding = binding

        observeViewState()

        trackScreen()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the submit button is busy
        if (!viewBinding.submit.isLoading()) {
            super.onBackPressed()
        }
    }

    private fun setupViews(binding: ActivityResetPasswordBinding) {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.submit.setSafeOnClickListener {
            // A null field text becomes an empty string, so recoverPassword always gets a non-null
            // String and checking it is left to the view model.
            val email = binding.resetEmail.getText() ?: ""
            viewModel.recoverPassword(email)
        }

        binding.back.setSafeOnClickListener { finish() }

        // The keyboard's done action reuses the submit click, so both ways of submitting send the
        // same request.
        binding.resetEmail.setOnDoneActionClick { binding.submit.performClick() }

        showKeyboard(binding.resetEmail.viewBinding.input)
    }

    private fun observeViewState() {
        // Any state other than Content or Error turns loading on. A Content value that is not a
        // ResetPasswordState is ignored and leaves the button as it was.
        viewModel.viewState.observe(this) {
            when (it) {
                is ViewState.Content<*> -> (it.value as? ResetPasswordState)?.let { state -> onResetSuccess(state) }
                is ViewState.Error -> showError(error = it.error)
                else -> setLoading(true)
            }
        }
    }

    private fun onResetSuccess(resetPasswordState: ResetPasswordState) {
        setLoading(false)
        when (resetPasswordState) {
            is ResetPasswordState.Success -> {
                // The caller gets RESULT_OK with the email under the key "email". The activity
                // stays open on the confirmation view until the user taps back.
                setResult(RESULT_OK, Intent().apply { putExtra("email", resetPasswordState.email) })
                animateSuccess()
            }
        }
    }

    private fun showError(error: Throwable) {
        setLoading(false)
        // Only ResetPasswordError.InvalidEmail is shown on the email field; any other Throwable
        // gets a generic dialog with a single OK button.
        when (error) {
            is ResetPasswordError.InvalidEmail -> viewBinding.resetEmail.setError(getString(R.string.email_error))

            else -> showDialog(
                message = R.string.reset_password_error,
                leftText = DialogButton(R.string.ok)
            )
        }
    }

    private fun setLoading(isLoading: Boolean) {
        viewBinding.submit.setLoading(isLoading)
    }

    private val trackingProvider: TrackingBridge by inject()

    private fun trackScreen() {
        // customDimensions comes from the launching intent's "authCustomDimensions" extra; if that
        // extra is missing or is not a map, null is passed.
        trackingProvider.trackInWebView(
            NativeDataTracking(
                title = "Reset password",
                url = "${environmentProvider.webUrl}/users-recover-password.php",
                path = "/users-recover-password.php",
                reduced = "/mobile_app/users-recover-password.php",
                customDimensions = intent.extras?.getSerializable("authCustomDimensions") as? Map<String, String>,
                contentGroups = DataLayer.AUTH_PREPOPULATION_CUSTOM_DIMENSION
            ).javascript
        )
    }

    /**
     * All six fades start together, last 300 ms each, and are staggered only by start delay:
     * submit fades out at 75–375 ms, input at 150–450 ms and subtitle at 225–525 ms. At 525 ms
     * step one is hidden and back is shown, just as the success image begins fading in and step
     * two appears. The confirmation follows at 600 ms and back at 675 ms, so everything ends at
     * 975 ms.
     */
    private fun animateSuccess() {
        with(viewBinding) {
            hideKeyboard(resetEmail)

            val backSet = createFadeAnimator(submit, 0f, 75)
            val inputSet = createFadeAnimator(resetEmail, 0f, 150)
            val descriptionSet = createFadeAnimator(subtitle, 0f, 225).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        contentStep1.hide()
                        back.show()
                    }
                })
            }
            val logoSet = createFadeAnimator(success, 1f, 525).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        contentStep2.show()
                    }
                })
            }
            val titleSecondSet = createFadeAnimator(confirmation, 1f, 600)
            val submitSecondSet = createFadeAnimator(back, 1f, 675)

            AnimatorSet().apply {
                play(backSet).with(inputSet).with(descriptionSet).with(logoSet).with(titleSecondSet).with(submitSecondSet)
                start()
            }
        }
    }

    private fun createFadeAnimator(
        view: View,
        toAlpha: Float,
        startDelay: Long
    ): ValueAnimator {
        // With a single value, ofFloat animates from the view's current alpha to toAlpha.
        return ObjectAnimator.ofFloat(view, View.ALPHA, toAlpha).setDuration(300L).apply { this.startDelay = startDelay }
    }
}
