package net.wellavik.launcher.start

import androidx.fragment.app.FragmentActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app started as a user starts it, against the stand-ins, and one route into each area. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class StartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = AppStart.standIns()

        @JvmStatic
        @AfterClass
        fun clear() = AppStart.clear()
    }

    @After
    fun tearDown() {
        FirebaseRemoteConfig.getInstance().served.clear()
        stopKoin()
    }

    @Test
    fun startsPastTheTutorialToTheMainScreen() {
        val activity = AppStart.launch(taps = listOf("skip"))
        assertTrue(activity.javaClass.name, activity is MainActivity)
        assertEquals("HomeScreenFragment", screenOn(activity))
    }

    @Test
    fun theVendorsLinkOpensTheVendorsTab() {
        KoinContextHandler.get().get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
        val activity = AppStart.launch("https://www.casamientos.com.ar/proveedores") as MainActivity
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

    /** The screen [url] opens for a logged-in user, with the native planner tools served on. */
    private fun loggedInScreenAt(url: String): String? {
        FirebaseRemoteConfig.getInstance().served +=
            listOf("native_checklist_enabled", "native_guestlist_enabled", "native_inbox_conversation_enabled").associateWith { true }
        AppStart.logIn()
        return screenOn(AppStart.launch(url))
    }

    private fun screenOn(activity: android.app.Activity): String? =
        (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.containerLayout)?.javaClass?.simpleName
}
