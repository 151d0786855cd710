/*
 * expandGroupWithAnimation marks the group in animatedGroup before expanding it. The adapter's
 * getChildView then checks its parent list for that mark and fades each new child row in over 300
 * ms. The mark is cleared at the last child, so later redraws of the group don't fade again.
 */
package net.wellavik.launcher.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

/**
 * An ExpandableListView whose groups open and close with their children fading in.
 */
class AnimatedExpandableListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ExpandableListView(context, attrs) {

    /**
     * -1 means no group is fading in; only one group can be marked at a time.
     */
    private var animatedGroup = -1

    fun expandGroupWithAnimation(groupPosition: Int): Boolean {
        animatedGroup = groupPosition
        return expandGroup(groupPosition, true)
    }

    fun collapseGroupWithAnimation(groupPosition: Int): Boolean {
        // Cleared even when another group holds the mark, so any pending fade is dropped.
        animatedGroup = -1
        return collapseGroup(groupPosition)
    }

    /**
     * Adapters give their rows through getRealChildView and getRealChildrenCount; rows of the group
     * being expanded are faded in.
     */
    abstract class AnimatedExpandableListAdapter : BaseExpandableListAdapter() {

        abstract fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View

        abstract fun getRealChildrenCount(groupPosition: Int): Int

        override fun getChildrenCount(groupPosition: Int): Int = getRealChildrenCount(groupPosition)

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent)
            val list = parent as? AnimatedExpandableListView
            if (list?.animatedGroup == groupPosition) {
                view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
                // With three children, rows 0, 1 and 2 fade and the mark clears at row 2. A group
                // with no children never gets here, so its mark stays until the next expand or
                // collapse call.
                if (isLastChild) list.animatedGroup = -1
            }
            return view
        }
    }
}
