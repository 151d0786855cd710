/*
 * Follows a user from app launch to the vendors' expanded filters. With the native catalog flag
 * served, it opens the vendors tab, clicks the Banquete row in the hub and waits for that group's
 * vendor list. It then taps the toolbar's filter action. Robolectric records the activity started
 * for result instead of launching it, so the test builds FiltersExpandedActivity from the recorded
 * intent. Finally it picks one filter, applies it and reads the map the activity returns.
 */
package net.wellavik.launcher.presentation.vendors.filters.expanded

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The vendors' expanded filters as a user reaches them: the hub, a group's list, its "Filtrar proveedores". */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class FiltersExpandedTest : AppStartTest() {

    @Test
    fun aGroupChosenInTheHubListsItsVendorsAndItsFiltersCountThemAndReturnTheValuesChosen() {
        // Served before launch, so the app already sees the flag when the main activity starts.
        FirebaseRemoteConfig.getInstance().served["native_vendor_catalog_enabled"] = true
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val categories = (AppStart.shownScreen(activity) as HubScreen).requireView().findViewById<RecyclerView>(R.id.hubCategories)
        AppStart.rowTexts(categories, R.id.tvProviderRowTitle)
        (0 until categories.childCount).map { categories.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvProviderRowTitle).text == "Banquete" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The group's list: its sectors' vendors (Catering and Salones).
        val list = AppStart.shownScreen(activity)!!.requireView()
        AppStart.rowTexts(list.findViewById(R.id.recyclerView), R.id.tvVendorName, 20_000)
        val shown = AppStart.dump(list)
        // The dump doubles as the failure message, so a failed check prints what the screen
        // showed.
        assertTrue(shown, shown.contains("\"Catering Sol 1\"") && shown.contains("\"Salones Sol 4\""))

        list.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter).actionView!!.performClick()
        // The filter action started an activity for result with request code 22222; it is built
        // here from that recorded intent.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(22222, started.requestCode)
        val filters = Robolectric.buildActivity(FiltersExpandedActivity::class.java, started.intent).setup().get()
        val rows = filters.findViewById<RecyclerView>(R.id.filtersList).let { rows ->
            AppStart.waitFor { (rows.adapter?.itemCount ?: 0) > 0 }
            AppStart.layOut(rows, 2000)
            (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
        }
        // Of the group's 24 vendors, 12 have a garden and 8 parking.
        assertEquals(listOf("Servicios", "Jardín (12)", "Estacionamiento (8)"), rows.map { it.text.toString() })

        // Selects the third row, Estacionamiento, then applies the choice.
        rows[2].performClick()
        filters.findViewById<View>(R.id.filtersApply).performClick()
        // The result extra maps the "faqs" key to the chosen values, the same shape
        // VendorsPresenter.applyFilters takes.
        assertEquals(hashMapOf("faqs" to arrayListOf("parking")), shadowOf(filters).resultIntent.getSerializableExtra("result"))
    }
}
