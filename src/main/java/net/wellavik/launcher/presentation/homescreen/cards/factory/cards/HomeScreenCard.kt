package net.wellavik.launcher.presentation.homescreen.cards.factory.cards

import androidx.lifecycle.MutableLiveData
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
}
