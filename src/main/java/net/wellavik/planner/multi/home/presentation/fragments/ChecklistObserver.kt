package net.wellavik.planner.multi.home.presentation.fragments

import androidx.lifecycle.Observer
import net.wellavik.domain.homescreen.checklist.ChecklistItem
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardState
import net.wellavik.libraries.lib_events.model.LiveEvent

class ChecklistObserver<T>(
    val checklistCardState: ChecklistCardState,
    val fragment: HomeScreenFragment,
) : Observer<LiveEvent<ChecklistItem>> {
    /**
     * A null event, missing binding, recycler view or checklist holder each turn the update into a
     * silent no-op.
     */
    override fun onChanged(itemLiveEvent: LiveEvent<ChecklistItem>?) {
        if (itemLiveEvent != null) {
            itemLiveEvent.handleContent { checklistItem ->
                val binding = HomeScreenFragment.bindingOf(fragment)
                if (binding != null) {
                    val recyclerView = binding.recyclerView
                    if (recyclerView != null) {
                        val holder = HomeScreenFragment.checklistHolderOf(fragment, recyclerView)
                        if (holder != null) {
                            // A completed item marks its id selected and flags the card state as
                            // applied; otherwise the whole checklist list is redrawn.
                            if (checklistItem.isCompleted()) {
                                holder.getAdapter().selectItem(checklistItem.getItemId())
                                checklistCardState.setItemApplied(true)
                            } else {
                                holder.getAdapter().notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }
}
