/*
 * A vertical entry screen with three actions: getting married, joining as a guest, and logging in.
 * Each callback property installs a click listener on its view when it is assigned, so callers
 * only set these lambdas. The login line is built as one sentence with the login text inside it,
 * styled differently and announced as a button.
 */
package net.wellavik.planner.multi.onboarding.presentation.views.signupsteps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import net.wellavik.libraries.accessibility.extensions.setAccessibility
import net.wellavik.libraries.android.extensions.setSpannable
import net.wellavik.libraries.lib_design_system.extension.setOnClick
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.databinding.ViewSignupStepsHomeBinding

class SignupStepsHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewBinding = ViewSignupStepsHomeBinding.inflate(LayoutInflater.from(context), this)

    var onGettingMarriedClicked: (() -> Unit)? = null
        set(value) {
            field = value
            // Each assignment replaces the listener. Setting null leaves a listener that does
            // nothing rather than removing it.
            viewBinding.gettingMarried.setOnClick {
                value?.invoke()
            }
        }

    var onImGuestClicked: (() -> Unit)? = null
        set(value) {
            field = value
            viewBinding.guest.setOnClick {
                value?.invoke()
            }
        }

    var onLoginClicked: (() -> Unit)? = null
        set(value) {
            field = value
            viewBinding.signUpStepsHomeLogin.setOnClick {
                value?.invoke()
            }
        }

    init {
        // Set in code so the inflated children stack vertically whatever the XML says.
        orientation = VERTICAL
        with(context) {
            val loginButton = getString(R.string.onboarding_btn_login)
            // The login text goes in as a format argument, so the same string can then be found
            // inside the full sentence.
            val message = getString(R.string.onboarding_login_question, loginButton)
            // The helper gets the full sentence, the login text as the part to style, and a color
            // plus a text appearance for that part.
            viewBinding.signUpStepsHomeLogin.setSpannable(
                message,
                loginButton,
                R.color.onboarding_login_highlight,
                R.style.OnboardingLoginHighlight
            )
            // Reporting the class as Button lets accessibility services announce this text as a
            // button.
            viewBinding.signUpStepsHomeLogin.setAccessibility(className = Button::class.java.simpleName)
        }
    }
}
