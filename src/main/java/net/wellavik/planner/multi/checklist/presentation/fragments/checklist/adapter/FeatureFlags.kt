package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider

/**
 * The checklist's adapter: header, status bar, banner, groups and their task rows. A tap on a task
 * opens it; a swipe to the right marks it done, to the left deletes it. While a row is dragged the
 * pull to refresh is off.
 */
class FeatureFlags(
    private val onTaskRowClicked: (Int) -> Unit,
    val onTaskChecked: (Int, Boolean) -> Unit,
    private val onMarkAsDoneAction: (Int, Int) -> Unit,
    private val onDeleteAction: (Int, Int) -> Unit,
    val onLinkClicked: (String) -> Unit,
    private val swipeRefreshLayout: SwipeRefreshLayout?
) : FlexibleAdapter<IFlexible<*>>(null), UndoableAdapter, FlexibleAdapter.OnItemClickListener,
    FlexibleAdapter.OnItemSwipeListener {

    private var swipeAction: UndoableAdapter.SwipeAction? = null
    private var undoEnabled = false

    init {
        addListener(this)
    }

    /**
     * Swiping needs the recycler view, so it is turned on once the adapter is attached to it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        isSwipeEnabled = true
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        val row = getItem(position) as? TaskRowItem ?: return false
        onTaskRowClicked(row.task.taskId)
        return false
    }

    override fun onItemSwipe(position: Int, direction: Int) {
        val row = getItem(position) as? TaskRowItem ?: return
        if (direction == ItemTouchHelper.RIGHT) {
            swipeAction = UndoableAdapter.SwipeAction.DONE
            onMarkAsDoneAction(row.task.taskId, position)
        } else {
            swipeAction = UndoableAdapter.SwipeAction.DELETE
            onDeleteAction(row.task.taskId, position)
        }
    }

    override fun onActionStateChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        swipeRefreshLayout?.isEnabled = actionState == ItemTouchHelper.ACTION_STATE_IDLE
    }

    override fun setSwipeAction(action: UndoableAdapter.SwipeAction) {
        swipeAction = action
    }

    override fun setUndoEnabled(enabled: Boolean) {
        undoEnabled = enabled
    }

    override fun updateDataSet(items: List<IFlexible<*>>?, animate: Boolean) {
        val undo = undoEnabled && swipeAction == UndoableAdapter.SwipeAction.UNDO
        undoEnabled = false
        super.updateDataSet(items, animate || undo)
    }

    fun notifyTaskUpdated(position: Int) {
        if (position in 0 until itemCount) notifyItemChanged(position)
    }

    /**
     * Brings the created task's row into view.
     */
    fun notifyTaskCreated(position: Int) {
        if (position in 0 until itemCount) smoothScrollToPosition(position)
    }

    companion object {
        private var legacyInfoProvider: LegacyFlagProvider? = null

        /**
         * Whether groups fold and unfold on a tap (the legacy provider's feature).
         */
        val isEnabled: Boolean
            get() = legacyInfoProvider?.isFeatureEnabled() == true

        fun setLegacyInfoProvider(provider: LegacyFlagProvider?) {
            legacyInfoProvider = provider
        }
    }
}
