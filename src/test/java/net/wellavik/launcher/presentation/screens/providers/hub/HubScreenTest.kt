/*
 * Checks the vendors tab's hub inside the fully started app, as AppStart launches it, with the
 * native catalog flag served through Firebase Remote Config. The user is logged in and one
 * favourite is added before launch. After selecting tab 1, the test counts the hub's category
 * rows, then the favourites section's rows and the messages section's rows. Since the backend
 * answers asynchronously, every count goes through rowsOf, which polls until the list has rows.
 */
package net.wellavik.launcher.presentation.screens.providers.hub

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.time.Duration
import net.wellavik.core.core_domain_vendor.usecases.addvendortofavorites.AddVendorToFavoritesUseCase
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The vendors tab's hub as the main screen shows it with the native catalog, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class HubScreenTest : AppStartTest() {
    /** The rows [list] shows once the backend has answered. */
    private fun rowsOf(list: () -> RecyclerView?): Int {
        // Polls up to 100 times, each pass advancing the main looper by 100 ms and then sleeping
        // 50 ms so work off the looper can finish; if the list stays empty the loop gives up and
        // returns 0, failing the count checks.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The lambda is called again on each pass, because the view or its adapter may not
            // exist yet on early passes.
            list()?.adapter?.itemCount?.takeIf { it > 0 }?.let { return it }
            Thread.sleep(50)
        }
        return 0
    }

    @Test
    fun theVendorsTabsHubShowsTheCategoriesAndALoggedInUsersFavouritesAndMessages() {
        FirebaseRemoteConfig.getInstance().served += "native_vendor_catalog_enabled" to true
        AppStart.logIn()
        // Added before launch, so the favourites section shows one vendor between its title and
        // its button.
        KoinContextHandler.get().get<AddVendorToFavoritesUseCase>().execute("7", "user", "21", "vendor").blockingGet()
        val activity = AppStart.launch() as MainActivity
        activity.getTabBar().getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val hub = AppStart.shownScreen(activity) as HubScreen
        assertEquals(2, rowsOf { hub.view?.findViewById(R.id.hubCategories) })

        // A lambda rather than a value, so each poll finds whichever fragment the hubSection
        // container holds at that moment, once after openFavorites and again after the messages
        // tab is picked.
        val section = { hub.childFragmentManager.findFragmentById(R.id.hubSection)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        activity.openFavorites()
        // The title, the favourite and the button to the directory.
        assertEquals(3, rowsOf(section))

        hub.requireView().findViewById<TabLayout>(R.id.hubTabs).getTabAt(HubScreen.MESSAGES)!!.select()
        // The title, both conversations and the button to the inbox.
        assertEquals(4, rowsOf(section))
    }
}
