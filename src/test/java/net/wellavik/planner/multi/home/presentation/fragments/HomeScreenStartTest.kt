package net.wellavik.planner.multi.home.presentation.fragments

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.homescreen.dialog.guestlayer.GuestLayerDialog
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.MyVendorsCardViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home tab as the app starts it for a logged-in couple, against the stand-ins: its layers, searches and toasts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class HomeScreenStartTest : AppStartTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun home(activity: MainActivity) = AppStart.shownScreen(activity) as HomeScreenFragment

    /** The texts each row of [list] shows, laid out first. */
    private fun rowsOf(list: RecyclerView): List<String> = AppStart.layOut(list, 2000).let {
        (0 until list.childCount).map { i -> AppStart.dump(list.getChildAt(i)) }
    }

    /** Taps the my-vendors card's search and types [text] in the venue search it opens; returns its list of vendors. */
    private fun searchVendors(activity: MainActivity, text: String): RecyclerView {
        val cards = AppStart.homeCards(home(activity).requireView())
        AppStart.holderIn<MyVendorsCardViewHolder>(cards).itemView.findViewById<View>(R.id.search).performClick()
        idle()
        val search = activity.supportFragmentManager.findFragmentByTag("vendor_search_fragment") as DialogFragment
        search.requireView().findViewById<EditText>(R.id.vendorSearchInput).setText(text)
        val list = search.requireView().findViewById<RecyclerView>(R.id.vendorSearchList)
        AppStart.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun theGuestLayerOpensFromTheHomesMainCallAndCanBeLeftForLater() {
        AppStart.logIn()
        val activity = AppStart.launchMain()
        val layer = home(activity).childFragmentManager.findFragmentByTag(GuestLayerDialog::class.java.name) as DialogFragment
        val view = layer.requireView()
        assertEquals(activity.getString(R.string.guest_layer_title), view.findViewById<TextView>(R.id.guestLayerTitle).text.toString())
        view.findViewById<View>(R.id.guestLayerLater).performClick()
        AppStart.waitFor { AppStart.backend.received.any { it.endsWith("/tools/showGuestLayerLater") } }
        assertTrue(AppStart.backend.received.any { it.endsWith("/tools/showGuestLayerLater") })
        assertTrue(!layer.isAdded)
    }

    @Test
    fun theVenueSearchListsTheVendorsWhoseNameHoldsTheTextTyped() {
        AppStart.logIn()
        val list = searchVendors(AppStart.launchMain(), "sol")
        val rows = rowsOf(list)
        assertEquals(1, rows.size)
        assertTrue(rows.single(), "Quinta del Sol" in rows.single())
    }

    @Test
    fun aVenuePickedInTheSearchIsConfirmedOnTheMainScreensToast() {
        AppStart.logIn()
        val activity = AppStart.launchMain()
        val list = AppStart.layOut(searchVendors(activity, "sol"), 2000)
        list.getChildAt(0).performClick()
        idle()
        val toast = AppStart.dump(activity.findViewById(R.id.toastView))
        assertTrue(toast, "\"${activity.getString(R.string.hsc_selected_confirmation)}\"" in toast)
    }
}
