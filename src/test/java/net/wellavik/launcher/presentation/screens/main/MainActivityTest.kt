package net.wellavik.launcher.presentation.screens.main

import android.content.Intent
import android.os.Looper
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen as the app starts it, against the stand-ins: tabs, back and links out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainActivityTest : AppStartTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screenOn(activity: MainActivity): String? =
        AppStart.shownScreen(activity)?.javaClass?.simpleName

    @Test
    fun aTabChosenOnTheTabBarShowsItsScreen() {
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        assertEquals("WebViewFragment 1", "${screenOn(activity)} ${activity.deepNavigationController.getCurrentTabIndex()}")
    }

    @Test
    fun theMoreTabOpensTheMoreMenu() {
        val activity = AppStart.launchMain()
        activity.getTabBar().run { getTabAt(tabCount - 1)!!.select() }
        idle()
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, activity.getSlidingPanelLayout().panelState)
    }

    @Test
    fun aStoreLinkGoesToTheStore() {
        val activity = AppStart.launchMain()
        activity.openURL("https://play.google.com/store/apps/details?id=com.example")
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals("${Intent.ACTION_VIEW} https://play.google.com/store/apps/details?id=com.example", "${sent.action} ${sent.dataString}")
    }

    @Test
    fun aForeignLinkGoesToAnotherApp() {
        val activity = AppStart.launchMain()
        activity.openURL("https://www.example.org/page")
        idle()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals("${Intent.ACTION_VIEW} https://www.example.org/page", "${sent?.action} ${sent?.dataString}")
    }
}
