/*
 * Runs the external web screen under Robolectric with Koin holding the launcher environment,
 * preferences, Android, user-core and user-data modules. The test checks that the screen loads the
 * URL from its intent extra and sets the WebView's user agent to the one from the UserProvider. It
 * then checks that the back control calls goBack once the history has grown, and that the screen
 * finishes on a page whose path ends in the close path. The Koin context opened inside the test is
 * closed by tearDown.
 */
package net.wellavik.planner.features.external

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.di.UserCoreModule
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.di.PlannerAndroidModule
import net.wellavik.planner.features.external.activities.ExternalActivity
import net.wellavik.planner.ui.IdRes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Installs the launcher environment's shadow class and has Robolectric instrument the classes of
 * the listed package.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class ExternalActivityTest {

    /**
     * Stops the global Koin context, so the next test's startKoin does not throw because a context
     * is already running.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun opensItsUrlGoesBackAndClosesOnTheClosePattern() {
        val app = RuntimeEnvironment.getApplication()
        // Keeps the Koin instance so the UserProvider can be read later for the user-agent check.
        val koin = startKoin {
            androidContext(app)
            modules(
                launcherEnvironment() + listOf(
                    PreferencesModule.instance,
                    PlannerAndroidModule.getPlannerAndroidModule(app.getSystemService(ConnectivityManager::class.java), null),
                    UserCoreModule.getUserCoreModule({ null }, { _, _ -> null }, {}),
                    UserDataModule.getUserDataModule(lazy { "http://127.0.0.1/" }, "http://127.0.0.1/", false)
                )
            )
        }.koin
        // The key is the literal text ExternalActivity$Url, with the dollar escaped for Kotlin;
        // the assertion below expects the activity to read its URL from this key.
        val intent = Intent(app, ExternalActivity::class.java).putExtra("ExternalActivity\$Url", "https://tours.example/1")
        // setup() drives the activity through create, start and resume, so its WebView has already
        // been given the URL.
        val activity = Robolectric.buildActivity(ExternalActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(IdRes.webView)
        val web = shadowOf(webView)
        assertEquals("https://tours.example/1", web.lastLoadedUrl)
        assertEquals(webView.settings.userAgentString, koin.get<UserProvider>().user.userAgent)

        // Robolectric's WebView loads nothing, so the test builds a two-entry history and calls
        // the activity's client by hand, as a real page load would.
        web.pushEntryToHistory("https://tours.example/1")
        web.pushEntryToHistory("https://tours.example/2")
        web.webViewClient.onPageFinished(webView, "https://tours.example/2")
        val back = activity.findViewById<View>(IdRes.back)
        assertTrue(back.isEnabled)
        back.performClick()
        // goBackInvocations counts calls on the shadow, so 1 means the single click reached goBack
        // exactly once.
        assertEquals(1, web.goBackInvocations)

        // A finished page on the close path has to make the activity call finish(), which is what
        // sets isFinishing.
        web.webViewClient.onPageFinished(webView, "https://tours.example/app/close-external")
        assertTrue(activity.isFinishing)
    }
}
