/*
 * Robolectric test of SpecialOffersAdapter: tapping a row checks its Offer and calls onOfferClick,
 * while checkAll marks every offer. The adapter changes the Offer objects it was given, so the
 * test reads the flags from its own list.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.specialoffers

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.homescreen.model.offer.Offer
import net.wellavik.planner.multi.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpecialOffersAdapterTest {

    @Test
    fun aTappedOfferIsCheckedAndSelectAllChecksTheRest() {
        val offers = listOf(Offer("11", "Foto"), Offer("12", "Salón"), Offer("13", "Flores"))
        var taps = 0
        val adapter = SpecialOffersAdapter(offers).apply { onOfferClick = { taps++ } }
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            FrameLayout(context).addView(this)
            // The list is measured and laid out at 1080 by 2000 so that all three rows exist
            // before they are clicked.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
            layout(0, 0, 1080, 2000)
        }
        shadowOf(Looper.getMainLooper()).idle()
        list.getChildAt(1).performClick()
        // Only the tapped second offer becomes checked.
        assertEquals(listOf(false, true, false), offers.map { it.checked })
        assertEquals(1, taps)

        adapter.checkAll()
        // notifyDataSetChanged followed by a new measure and layout rebinds the rows, so the
        // checkboxes reflect the flags set by checkAll.
        adapter.notifyDataSetChanged()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 2000)
        assertTrue(offers.all { it.checked })
        assertTrue((0 until list.childCount).all { list.getChildAt(it).findViewById<CheckBox>(R.id.check).isChecked })
        // Rebinding shows the flags without counting as taps.
        assertEquals(1, taps)
    }
}
