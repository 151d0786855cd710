/*
 * Drives the main activity through AppStart and checks four things it shows or sends: the review
 * dialog on a later session, and the modal web view raised by a shared event and closed when its
 * page moves on. It also checks the share chooser built from a Base64 JSON payload, and that two
 * image loads send one experiment-tracking request. Each test resolves dependencies from the
 * global Koin context that AppStartTest runs. After each UI action it pumps the main looper with
 * idle(), so posted work has run before the asserts.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import ar.com.casamientos.launcher.R
import java.lang.reflect.Proxy
import java.net.URL
import java.util.concurrent.TimeUnit.DAYS
import net.wellavik.core.core_domain_review.usecases.increasenumappsessions.IncreaseNumAppSessionsUseCase
import net.wellavik.core.core_domain_review.usecases.setappinstalledorupdateddate.SetAppInstalledOrUpdatedDateUseCase
import net.wellavik.core.core_domain_review.usecases.setappversion.SetAppVersionUseCase
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's prompts as the app starts it, against the stand-ins: the review prompt, the modal web view, share and experiment tracking. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainScreenPromptsTest : AppStartTest() {
    /**
     * Held as a field, so each test instance looks up the global Koin context once, when it is
     * built.
     */
    private val koin = KoinContextHandler.get()

    /**
     * Runs every task queued on the Robolectric main looper; fragment transactions and LiveData
     * deliveries posted by the activity take effect only after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aLoggedInUserIsAskedForAReviewOnTheThirdSessionAWeekAfterInstall() {
        AppStart.logIn()
        // This version installed eight days ago and not opened since: each start is one session,
        // and the third asks.
        koin.get<SetAppVersionUseCase>().execute("8.19.7")
        // The use case is invoked as a function; eight days back is past the one-week gap the test
        // name requires.
        koin.get<SetAppInstalledOrUpdatedDateUseCase>()(System.currentTimeMillis() - DAYS.toMillis(8))
        // Each launch creates a fresh MainActivity, and the list records per launch whether the
        // review fragment's tag was found, so [false, false, true] means only the third session
        // shows it.
        val asked = (1..3).map { (AppStart.launch() as MainActivity).supportFragmentManager.findFragmentByTag("ReviewsFragment") != null }
        assertEquals(listOf(false, false, true), asked)
    }

    @Test
    fun theInitPlannerModalOpensItsPageAndClosesOnTheMainTools() {
        // The same tutorial preference is written before each launch in this file that is not
        // about reviews.
        koin.get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
        val activity = AppStart.launch() as MainActivity
        // With no review conditions set, no review fragment is present, so the only dialog looked
        // up below is the modal.
        assertNull(activity.supportFragmentManager.findFragmentByTag("ReviewsFragment"))
        val urls = koin.get<UrlProvider>()
        // Posting a LiveEvent wrapping true on the shared events is what makes the activity add
        // the modal; idle() lets its observer run.
        koin.get<SharedEvents>().showInitPlannerEvent.value = LiveEvent(true)
        idle()
        val modal = activity.supportFragmentManager.findFragmentByTag("ModalWebViewFragment") as DialogFragment
        val page = modal.requireView().findViewById<WebView>(R.id.webView)
        // The modal loads the init planner tool path appended to the web base URL, that is webUrl
        // + "/tools/InitPlanner".
        assertEquals(urls.webUrl + "/tools/InitPlanner", shadowOf(page).lastLoadedUrl)

        // The web view client is handed a navigation to the main tools path by hand; the following
        // idle() lets the dismissal commit.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, urls.webUrl + "/tools/Main")
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("ModalWebViewFragment"))
    }

    @Test
    fun aFacebookShareOpensTheShareSheetWithTheQuoteAndLink() {
        koin.get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
        val activity = AppStart.launch() as MainActivity
        // JSON with a type, the quote text and the link; share() takes it Base64-encoded.
        val data = """{"type":"FACEBOOK","text":"Our wedding","url":"https://example.com/w"}"""
        activity.viewModel.share(null, Base64.encodeToString(data.toByteArray(), Base64.DEFAULT))
        // share() starts a chooser, and the send intent it wraps sits inside it as EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("${Intent.ACTION_CHOOSER} Our wedding\nhttps://example.com/w", "${chooser.action} ${send.getStringExtra(Intent.EXTRA_TEXT)}")
    }

    @Test
    fun theInboxExperimentIsTrackedOncePerUser() {
        // Kept so the proxy below can forward every other call to the FeatureConfig already
        // configured.
        val flags = koin.get<FeatureConfig>()
        koin.loadModules(listOf(module(override = true) {
            single {
                // The dynamic proxy answers true only for isInboxExperimentTrackingEnabled and
                // passes all other methods, with their args or an empty array, to the saved
                // instance; override = true lets this single replace the existing binding.
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, method, args ->
                    if (method.name == "isInboxExperimentTrackingEnabled") true else method.invoke(flags, *(args ?: emptyArray()))
                } as FeatureConfig
            }
        }))
        koin.get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
        val activity = AppStart.launch() as MainActivity
        val inbox = URL(koin.get<UrlProvider>().webUrl + "/tools/Messages")
        // Counts requests received by the backend whose text contains the tracking path; evaluated
        // only when called at the assert.
        val tracked = { AppStart.backend.received.count { it.contains("tracking/experiment") } }
        activity.viewModel.loadImage(inbox, true)
        val deadline = System.currentTimeMillis() + 10_000
        // Tracking completes off the main thread, so the test polls every 50 ms, for up to 10
        // seconds, until the per-user key under ExperimentInfo is stored.
        while (!koin.get<PreferencesStore>().contains("ExperimentInfo", "inbox_experiment_tracked_native_inbox_v2_${activity.userProviderFromActivity.user.userId}") &&
            System.currentTimeMillis() < deadline
        ) Thread.sleep(50)
        // A second load of the same inbox URL once the key is stored; the 500 ms pause gives any
        // further request time to arrive before the count must still be 1.
        activity.viewModel.loadImage(inbox, true)
        Thread.sleep(500)
        assertEquals(1, tracked())
    }
}
