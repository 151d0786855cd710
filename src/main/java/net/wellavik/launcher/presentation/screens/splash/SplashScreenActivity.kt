/*
 * Hosts the splash screen: it shows the title with three dots animated by a java.util.Timer,
 * builds the presenter from Koin-provided dependencies and hands it the launch intent. It acts as
 * the presenter's SplashView, hiding the action bar and finishing on request. The timer is
 * cancelled in both finish and onDestroy, so the ticks stop whichever comes first, and onDestroy
 * also tells the presenter to stop any pending navigation.
 */
package net.wellavik.launcher.presentation.screens.splash

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ar.com.casamientos.launcher.R
import java.util.Timer
import java.util.TimerTask
import net.wellavik.core.core_domain_auth.managers.TokenManager
import net.wellavik.launcher.databinding.ActivitySplashScreenBinding
import net.wellavik.libraries.android.extensions.getColorCompat
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import timber.log.Timber

class SplashScreenActivity : AppCompatActivity(), SplashView {
    private val authManager: TokenManager by inject()
    private val timer = Timer()
    private var dotsCountdown = 3
    private lateinit var presenter: SplashPresenter

    private fun createPresenter(): SplashPresenter  {
        // Each get() resolves one constructor argument by its type from Koin, so this order
        // follows the constructor's parameter list.
        val presenter = SplashPresenterImpl(
            this,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
        // The navigator is attached before onCreate starts loading, so it is present by the time
        // navigate runs.
        presenter.setNavigator(SplashNavigator(this))
        return presenter
    }

    override fun finish() {
        // Cancelling here stops the dot ticks as soon as the presenter finishes the screen, before
        // onDestroy runs.
        timer.cancel()
        super.finish()
    }

    override fun onDestroy() {
        timer.cancel()
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun initDotsView(dotsTitleView: TextView) {
        startDotsAnimation(dotsTitleView)
    }

    private fun startDotsAnimation(
        dotsTitleView: TextView,
    ) {
        // The three dots appended to the title are the characters the span hides or reveals.
        val spannable = SpannableString(
            "${getString(R.string.splash_screen_title)}..."
        )
        val whiteSpan = ForegroundColorSpan(
            getColorCompat(R.color.color_transparent)
        )
        setColoredDots(dotsTitleView, spannable, whiteSpan)

        // Every 500 ms hides one dot less, cycling from three hidden dots down to none
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Timer tasks run on the timer's own thread, so the view update is posted to
                    // the UI thread.
                    setColoredDots(dotsTitleView, spannable, whiteSpan)
                    dotsCountdown -= 1

                    // Ticks apply 3, 2, 1 and then 0 hidden dots before resetting, so one full
                    // cycle takes four ticks, or two seconds.
                    if (dotsCountdown == -1) {
                        dotsCountdown = 3
                    }
                }
            }
        }, 500L, 500L)
    }

    private fun setColoredDots(
        dotsTitleView: TextView,
        spannable: SpannableString,
        whiteSpan: ForegroundColorSpan
    ) {
        try {
            // Reusing the same span object moves it instead of stacking new spans. For a 7-letter
            // title the text has length 10: countdown 3 colors 7..10, making all dots transparent,
            // while countdown 0 gives 10..10, so all dots show.
            spannable.setSpan(
                whiteSpan,
                spannable.length - dotsCountdown,
                spannable.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            dotsTitleView.text = spannable
        } catch (e: Throwable) {
            Timber.e(e, "Error on SplashScreenActivity.setColoredDots() method")
        }
    }

    override fun hideActionBar() {
        supportActionBar?.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initDotsView(binding.text)

        presenter = createPresenter()
        // Play Services availability is passed on as the flag that the remote config fetch
        // receives.
        presenter.loadRemoteConfigAndNavigate(intent, authManager.isPlayServicesAvailable())
    }

    override fun onStart() {
        super.onStart()
        presenter.handleDeepLink(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the next handleDeepLink call in onStart read the new
        // intent's data.
        setIntent(intent)
    }
}
