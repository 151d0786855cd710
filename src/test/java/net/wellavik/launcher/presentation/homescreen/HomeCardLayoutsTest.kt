/*
 * Sets properties on three home-card layouts built with the application context and reads them
 * back. It also taps the empty guests layout's button and checks that the action runs once.
 */
package net.wellavik.launcher.presentation.homescreen

import android.widget.Button
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewholder.layouts.DealsCheckMarkLayout
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewholder.layouts.GuestListItemLayout
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewholder.layouts.empty.GuestsAppEmptyLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeCardLayoutsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun cardRowsShowTheirTextsAndTheEmptyGuestsCardRunsItsAction() {
        val deal = DealsCheckMarkLayout(context).apply { title = "10% off"; subtitle = null }
        assertEquals("10% off", deal.title)
        // A null subtitle reads back as an empty string.
        assertEquals("", deal.subtitle)
        assertEquals("12", GuestListItemLayout(context).apply { counter = "12" }.counter)

        var tapped = 0
        val empty = GuestsAppEmptyLayout(context).apply { buttonTitle = "Invitar"; buttonAction = { tapped++ } }
        empty.findViewById<Button>(R.id.btnAction).performClick()
        assertEquals(1, tapped)
        // The button title reads back unchanged after the tap.
        assertEquals("Invitar", empty.buttonTitle)
    }
}
