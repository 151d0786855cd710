/*
 * Redraws a single home-screen card whenever a view-state event arrives. The card's view holder is
 * looked up in the adapter, and only that row is notified, so the rest of the list is not rebound.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.multi.home.presentation.adapters.HomeAdapter

public class CardAdapterObserver<T>(
    val card: HomeScreenCard<*>,
    val adapter: HomeAdapter,
    fragment: HomeScreenFragment,
    viewModel: HomeScreenViewModel2,
) : Observer<LiveEvent<out ViewState2>> {
    override fun onChanged(liveEvent: LiveEvent<out ViewState2>) {
        // The state carried by the event is ignored; its arrival alone triggers the refresh.
        liveEvent.handleContent { _ ->
            val viewHolder = adapter.getViewHolders().get(card)
            // A card with no bound view holder is skipped, so nothing is notified.
            if (viewHolder != null) {
                adapter.notifyItemChanged(viewHolder.adapterPosition)
            }
        }
    }
}
