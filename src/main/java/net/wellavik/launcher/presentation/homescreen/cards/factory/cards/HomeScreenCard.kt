package net.wellavik.launcher.presentation.homescreen.cards.factory.cards

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.lib_events.model.LiveEvent

/**
 * A home card's view model: the loaded card and its state, each posted as a one-shot event.
 */
interface HomeScreenCard<T> {
    val card: MutableLiveData<LiveEvent<T>>
    val state: MutableLiveData<LiveEvent<ViewState2>>

    /**
     * Puts the card back to its initial state before the list is resubmitted.
     */
    fun reset() {
        state.postValue(LiveEvent(ViewState2.ViewStateInitial))
    }

    /**
     * Loads the card from [source]: Loading, then the card and Idle, or an error without details.
     */
    fun load(source: Single<T>, disposables: CompositeDisposable) {
        state.postValue(LiveEvent(ViewState2.ViewStateLoading))
        source.subscribe({
            card.postValue(LiveEvent(it))
            state.postValue(LiveEvent(ViewState2.ViewStateIdle))
        }, {
            state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
        }).addTo(disposables)
    }
}
