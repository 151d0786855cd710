/*
 * Starts the whole app under Robolectric through AppStart and checks which screen each start
 * settles on. The backend stub and Pusher server come from AppStartTest, which starts them once
 * for the class. Each test sets up what it needs before launching: the tutorial preference, a
 * sign-in, or remote config flags. After each test, AppStartTest's teardown lets in-flight calls
 * answer, clears the served flags and stops Koin. Screens are compared by the simple class name of
 * the main screen's visible fragment.
 */
package net.wellavik.launcher.start

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app started as a user starts it, against the stand-ins, and one route into each area. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class StartTest : AppStartTest() {
    @Test
    fun startsPastTheTutorialToTheMainScreen() {
        // The "skip" view is tapped only once it is shown and two seconds of app clock have passed
        // since its activity came up.
        val activity = AppStart.launch(taps = listOf("skip"))
        assertTrue(activity.javaClass.name, activity is MainActivity)
        assertEquals("HomeScreenFragment", screenOn(activity))
        // The tutorial once skipped is not shown on the next start.
        assertEquals(MainActivity::class.java, AppStart.launch().javaClass)
    }

    @Test
    fun theVendorsLinkOpensTheVendorsTab() {
        // Set before launching so the splash goes on past the tutorial to the main screen, as
        // launchMain does.
        KoinContextHandler.get().get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
        val activity = AppStart.launch("https://www.casamientos.com.ar/proveedores") as MainActivity
        // Screen name and tab index are joined into one string, so a failure shows both at once.
        assertEquals("WebViewFragment 1", "${screenOn(activity)} ${activity.deepNavigationController.getCurrentTabIndex()}")
    }

    @Test
    fun theChecklistLinkOpensTheChecklistOfALoggedInUser() {
        assertEquals("ChecklistFragment", loggedInScreenAt("https://www.casamientos.com.ar/tools/Tasks"))
    }

    @Test
    fun theGuestListLinkOpensTheGuestListOfALoggedInUser() {
        assertEquals("GuestListHomeFragment", loggedInScreenAt("https://www.casamientos.com.ar/tools/Guests"))
    }

    @Test
    fun theInboxLinkOpensTheInboxOfALoggedInUser() {
        assertEquals("InboxHomeFragment", loggedInScreenAt("https://www.casamientos.com.ar/tools/Messages"))
    }

    @Test
    fun theAvatarsAccountSheetOpensTheUserSettings() {
        // Served before the launch, so the app reads it as on from its first screen.
        FirebaseRemoteConfig.getInstance().served["native_settings_enabled"] = true
        AppStart.logIn()
        val activity = AppStart.launch() as MainActivity
        val settings = AppStart.openAccountRow(activity, activity.getString(R.string.user_settings_header))
        // The signed-in user's (1) e-mail, as the user API keeps it.
        val email = settings.requireView().findViewById<TextView>(R.id.emailSettings)
        // The e-mail comes from the backend stub's answer, so the main loop runs until the field
        // fills, for at most ten seconds.
        AppStart.waitFor { email.text.isNotEmpty() }
        assertEquals("UserSettingsFragment user1@example.com", "${settings.javaClass.simpleName} ${email.text}")
    }

    /** The screen [url] opens for a logged-in user, with the native planner tools served on. */
    private fun loggedInScreenAt(url: String): String? {
        // Adds the three flags to the served remote config values and signs in user 1 before the
        // launch; teardown clears the flags again.
        return screenOn(AppStart.launchLoggedIn(url, "native_checklist_enabled", "native_guestlist_enabled", "native_inbox_conversation_enabled"))
    }

    /**
     * Null when the activity is not a FragmentActivity or no fragment in containerLayout is
     * visible.
     */
    private fun screenOn(activity: android.app.Activity): String? =
        AppStart.shownScreen(activity)?.javaClass?.simpleName
}
