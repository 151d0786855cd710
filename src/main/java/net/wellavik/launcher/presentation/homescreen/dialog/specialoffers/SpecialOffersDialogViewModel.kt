package net.wellavik.launcher.presentation.homescreen.dialog.specialoffers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import net.wellavik.domain.homescreen.deals.usecase.GetDealsCountUseCase
import net.wellavik.launcher.presentation.homescreen.model.offer.Offer
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge

/** The special-offers dialog's model under the name the home module registers it by. */
typealias SpecialOffersDialog = SpecialOffersDialogViewModel

/**
 * The special-offers dialog: the offers the couple selects, sent (with the accept tracked) or the
 * dialog closed.
 */
class SpecialOffersDialogViewModel(
    application: Application,
    private val tracking: TrackingBridge,
    private val getDealsCountUseCase: GetDealsCountUseCase,
) : AndroidViewModel(application) {
    private val dismiss = MutableLiveData<LiveEvent<Boolean>>()
    private val offersSent = MutableLiveData<LiveEvent<List<String>>>()
    private val selected = MutableLiveData<List<Offer>>(emptyList())

    fun dismissEvent(): MutableLiveData<LiveEvent<Boolean>> = dismiss

    fun offersSentEvent(): MutableLiveData<LiveEvent<List<String>>> = offersSent

    fun selectedOffers(): MutableLiveData<List<Offer>> = selected

    /** Sends the ids of the selected offers; with none selected nothing is sent. */
    fun sendOffers() {
        val ids = selected.value.orEmpty().map { it.id }
        if (ids.isEmpty()) return
        tracking.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-special_offers+i-accept+native', 0, 1);")
        offersSent.value = LiveEvent(ids)
    }

    fun closeDialog() {
        dismiss.value = LiveEvent(true)
    }
}
