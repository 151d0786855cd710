package net.wellavik.planner.ui.views.connectionerror

import android.widget.Button
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The connection error view as the app shows it, started against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ConnectionErrorViewTest : AppStartTest() {

    @Test
    fun theHomeWhoseServerCantBeReachedOffersItsRetryButtonWithItsLabel() {
        // The servers are down: the home's main call fails.
        AppStart.backend.stop()
        val home = AppStart.shownScreen(AppStart.launchMain())!!.requireView()
        val retry = home.findViewById<Button>(R.id.btnRetry)
        assertEquals("true ${home.context.getString(R.string.connection_error_view_retry_button_text)}", "${retry.isShown} ${retry.text}")
    }
}
