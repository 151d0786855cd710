package net.wellavik.planner.multi.guestlist

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.AddTableFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.dialogs.ManageGuestsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The guest list's dialogs shown in an activity, driven through their views.
 */
@RunWith(RobolectricTestRunner::class)
class GuestListScreensTest : GuestListTestBase() {

    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }
        .setup().get()

    private fun <T : DialogFragment> T.shown() = apply {
        show(screen.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theAddTableFormRefusesAnEmptyTableAndHandsBackTheTable() {
        var table: GuestTable? = null
        val fragment = AddTableFragment.create(0).apply { onTableSelected = { table = it } }.shown()
        val view = fragment.requireView()
        view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        assertTrue(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog)
        assertEquals(null, table)

        fragment.view!!.findViewById<net.wellavik.planner.multi.guestlist.presentation.commons.views.CounterInputView>(R.id.counterInput).counter = 6
        view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        assertEquals(GuestTable(null, "", 6, GuestTable.Type.ROUND), table)
    }

    @Test
    fun theGuestsSavedDialogReportsWhetherItsActionWasTaken() {
        var confirmed: Boolean? = null
        val dialog = ManageGuestsDialog.newInstance { confirmed = it }.shown()
        dialog.requireView().findViewById<android.view.View>(R.id.action).performClick()
        assertEquals(true, confirmed)
    }
}
