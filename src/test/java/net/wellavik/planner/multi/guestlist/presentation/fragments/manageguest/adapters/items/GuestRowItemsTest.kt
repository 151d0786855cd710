/*
 * Builds a FlexibleAdapter list in a real activity, holding one expandable group header with a
 * remove row inside it. The test checks the header's title and its accessibility description,
 * which says expand while the group is collapsed and collapse once it opens. It also checks that
 * tapping the child row runs its callback exactly once.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.adapters.items

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.ui.adapters.expandableadapter.items.header.ExpandableHeaderData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuestRowItemsTest {

    @Test
    fun groupHeaderOpensOnTapShowingTheRemoveRowThatActs() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var removed = 0
        val header = ExpandableGroupHeaderItem(ExpandableHeaderData("Amigos"), listOf(RemoveOrUnlinkGuestItem("Eliminar invitado") { removed++ }))
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = FlexibleAdapter<IFlexible<*>>(listOf(header))
        }
        activity.setContentView(list)
        // Each call measures and lays out the list at 800 by 800, so changes made by clicks show
        // up. Positions that are not bound give null.
        fun row(position: Int) = list.run { measure(0, 0); layout(0, 0, 800, 800); findViewHolderForAdapterPosition(position)?.itemView }
        // The description comes from the view's accessibility node info, which is where the expand
        // and collapse wording is read.
        fun description(view: View) = view.createAccessibilityNodeInfo().contentDescription.toString()

        val headerView = row(0)!!
        assertEquals("Amigos", headerView.findViewById<TextView>(net.wellavik.planner.ui.IdRes.headerTitle).text.toString())
        assertEquals(activity.getString(R.string.gp_acc_list_expand_group), description(headerView))
        // The group starts collapsed, so no row is bound at position 1.
        assertEquals(null, row(1))

        // The click expands the group and binds the remove row at position 1.
        headerView.performClick()
        assertEquals(activity.getString(R.string.gp_acc_list_collapse_group), description(row(0)!!))
        (row(1) as TextView).performClick()
        // The lambda counts its calls, and one tap must run it exactly once.
        assertEquals(1, removed)
    }
}
