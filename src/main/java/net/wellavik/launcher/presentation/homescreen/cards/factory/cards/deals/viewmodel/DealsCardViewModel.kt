/*
 * Contract for the deals home screen card: it loads deals, records that one was shown, and
 * publishes that index as a one-shot event.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.domain.homescreen.deals.Deals
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent

interface DealsCardViewModel : HomeScreenCard<Deals> {
    val selectedIndex: MutableLiveData<LiveEvent<Int?>>

    fun get()
    fun markDealShown(index: Int)
}
