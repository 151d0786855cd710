package net.wellavik.planner.multi.home.presentation.fragments

import androidx.lifecycle.Observer
import net.wellavik.domain.homescreen.checklist.ChecklistTask
import net.wellavik.libraries.lib_events.model.LiveEvent

class ChecklistObserver<T>(
    val fragment: HomeScreenFragment,
) : Observer<LiveEvent<ChecklistTask>> {
    /**
     * A missing binding or checklist holder each turn the update into a silent no-op.
     */
    override fun onChanged(itemLiveEvent: LiveEvent<ChecklistTask>) {
        itemLiveEvent.handleContent { checklistItem ->
            val binding = fragment.binding
            if (binding != null) {
                val holder = fragment.findChecklistViewHolder(binding.recyclerView)
                if (holder != null) {
                    // A completed item leaves the card's list; otherwise the whole checklist list
                    // is redrawn.
                    if (checklistItem.isCompleted) {
                        holder.adapter.removeItemById(checklistItem.id.toInt())
                    } else {
                        holder.adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
