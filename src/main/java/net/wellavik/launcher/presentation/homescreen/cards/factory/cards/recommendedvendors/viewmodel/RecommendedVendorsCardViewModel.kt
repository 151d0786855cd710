/*
 * Declares the contract for the recommended-vendors home screen card. Besides the card and state
 * streams it gets from HomeScreenCard, it adds a vendor list that is loaded separately for a thumb
 * and category id and published on vendors.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.recommendedvendors.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendor2
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsData
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsResponse
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent

interface RecommendedVendorsCardViewModel :
    HomeScreenCard<RecommendedVendorsResponse> {
    var cardData: RecommendedVendorsData?

    fun get()

    /**
     * In the implementation, this call posts its result to vendors, not to card, and posts no
     * Loading state first.
     */
    fun loadCard(thumbId: String, categoryId: String)

    val vendors: MutableLiveData<LiveEvent<List<RecommendedVendor2>>>
}
