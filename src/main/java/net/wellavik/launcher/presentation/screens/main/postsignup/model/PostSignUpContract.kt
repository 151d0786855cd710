package net.wellavik.launcher.presentation.screens.main.postsignup.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import net.wellavik.launcher.presentation.screens.main.postsignup.PostSignUpActivity

/**
 * Opens the post-sign-up layer; the result is the link the user chose, or null when the layer was
 * closed.
 */
class PostSignUpContract : ActivityResultContract<PostSignUpInput, PostSignUpContract.Result?>() {

    override fun createIntent(context: Context, input: PostSignUpInput): Intent =
        Intent(context, PostSignUpActivity::class.java).putExtra(PostSignUpActivity.EXTRA_INPUT, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Result? =
        intent?.getStringExtra(PostSignUpActivity.EXTRA_URL)
            ?.takeIf { resultCode == Activity.RESULT_OK }
            ?.let { Result(it) }

    data class Result(val url: String)
}
