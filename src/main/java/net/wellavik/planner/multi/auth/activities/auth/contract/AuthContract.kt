package net.wellavik.planner.multi.auth.activities.auth.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.planner.multi.auth.activities.auth.model.AuthInput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutputType
import net.wellavik.planner.multi.onboarding.presentation.activities.home.OnBoardingActivity
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Session

/**
 * Runs the onboarding's sign-in for a screen that waits for it: the input goes out as the
 * "authInput" extra, and the result is the "authOutput" extra, null when the user left.
 */
class AuthContract : ActivityResultContract<AuthInput, AuthOutput?>() {

    override fun createIntent(context: Context, input: AuthInput): Intent =
        Intent(context, OnBoardingActivity::class.java).putExtra(EXTRA_INPUT, input)

    override fun parseResult(resultCode: Int, intent: Intent?): AuthOutput? =
        intent?.takeIf { resultCode == Activity.RESULT_OK }?.getSerializableExtra(EXTRA_OUTPUT) as? AuthOutput

    companion object {
        const val EXTRA_INPUT = "authInput"
        private const val EXTRA_OUTPUT = "authOutput"

        /**
         * The result of a sign-in with [session]: a redirect when the web gave a URL to go on to,
         * done otherwise.
         */
        fun resultIntent(input: AuthInput, session: Session): Intent {
            val redirectUrl = input.data?.redirectUrl?.takeIf { it.isNotEmpty() }
            return Intent().putExtra(
                EXTRA_OUTPUT,
                AuthOutput(
                    type = if (redirectUrl != null) AuthOutputType.Redirect else AuthOutputType.Done,
                    cookies = Cookies(session.phpSessionId, session.uc, session.userId, session.userType),
                    redirectUrl = redirectUrl,
                    notice = input.data?.notice
                )
            )
        }
    }
}
