/*
 * Builds its layout in code from the PostSignUpInput passed under EXTRA_INPUT. It ends with the
 * chosen URL under EXTRA_URL as an OK result.
 */
package net.wellavik.launcher.presentation.screens.main.postsignup

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpInput

/**
 * The layer shown right after sign-up: a greeting and the links to take next. Choosing one
 * returns its URL to the main screen.
 */
class PostSignUpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry a PostSignUpInput under EXTRA_INPUT; a missing extra makes the
        // non-null cast throw.
        val payload = (intent.getSerializableExtra(EXTRA_INPUT) as PostSignUpInput).payload
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(this).apply { text = payload.title })
        content.addView(TextView(this).apply { text = payload.subtitle })
        // Three rows: vendors, website and invitation. Each shows its title and subtitle on two
        // lines, and a tap returns that row's own URL.
        listOf(
            Triple(payload.vendorsTitle, payload.vendorsSubtitle, payload.vendorsURL),
            Triple(payload.websiteTitle, payload.websiteSubtitle, payload.websiteURL),
            Triple(payload.invitationTitle, payload.invitationSubtitle, payload.invitationURL)
        ).forEach { (title, subtitle, url) ->
            content.addView(TextView(this).apply {
                text = "$title\n$subtitle"
                setOnClickListener { finishWith(url) }
            })
        }
        // A tap on the container outside the rows returns actionURL instead.
        content.setOnClickListener { finishWith(payload.actionURL) }
        setContentView(content)
    }

    /**
     * The caller reads the URL from the result intent under EXTRA_URL.
     */
    private fun finishWith(url: String) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_URL, url))
        finish()
    }

    companion object {
        const val EXTRA_INPUT = "PostSignUpActivity.input"
        const val EXTRA_URL = "PostSignUpActivity.url"
    }
}
