/*
 * Declares the contract for a home screen card that loads a KeepSearchingCard and, when a thumb is
 * selected, a list of vendors. Callers store and read category params through it. get and
 * selectThumb deliver their outcomes asynchronously through LiveData instead of return values.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCard
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCategory
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent

interface KeepSearchingVendorsCardViewModel : HomeScreenCard<KeepSearchingCard> {

    fun getParams(): KeepSearchingCategory?

    fun setParams(vendorsData: KeepSearchingCategory?)

    /**
     * Results are reported through state and card, not returned.
     */
    fun get()

    /**
     * Each list arrives wrapped in a LiveEvent and is posted after selectThumb succeeds.
     */
    fun getVendors(): MutableLiveData<LiveEvent<List<KeepSearchingVendorItem>>>

    fun selectThumb(thumbId: String, categoryId: String)

}
