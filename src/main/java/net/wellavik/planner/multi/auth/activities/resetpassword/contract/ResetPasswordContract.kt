/*
 * Launches the reset-password screen with optional tracking dimensions and reads back the email it
 * returns.
 */
package net.wellavik.planner.multi.auth.activities.resetpassword.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import net.wellavik.planner.multi.auth.activities.resetpassword.ResetPasswordActivity

class ResetPasswordContract : ActivityResultContract<Map<String, String>?, String?>() {
    /**
     * A map that is not a HashMap casts to null here, so no dimensions are sent with the intent.
     */
    override fun createIntent(context: Context, input: Map<String, String>?): Intent =
        Intent(context, ResetPasswordActivity::class.java)
            .putExtra("authCustomDimensions", input as? HashMap<String, String>)

    /**
     * Yields the email only for RESULT_OK with an intent present; a cancelled result or a missing
     * intent gives null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String? =
        intent?.takeIf { resultCode == Activity.RESULT_OK }?.getStringExtra("email")

    companion object
}
