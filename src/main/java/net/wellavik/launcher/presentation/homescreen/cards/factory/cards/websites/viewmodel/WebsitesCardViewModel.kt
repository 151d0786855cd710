/*
 * Contract for the websites card: it adds a Boolean progress flag, wrapped in LiveEvent, to the
 * generic home-screen card, and get() starts loading the card.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.domain.homescreen.websites.WebsiteModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent

interface WebsitesCardViewModel : HomeScreenCard<WebsiteModel> {
    val progressVisible : MutableLiveData<LiveEvent<Boolean>>

    fun get()
}
