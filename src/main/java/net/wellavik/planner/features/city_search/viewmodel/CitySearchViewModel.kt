/*
 * Turns search text into ViewState values on state: Loading while a request for the country runs,
 * then Content with the towns found.
 */
package net.wellavik.planner.features.city_search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.city_search.data.CitySearchApi

/**
 * Searches the towns of one country; a newer search cancels the one in flight, a blank text or a
 * failed search lists nothing.
 */
class CitySearchViewModel(
    private val countryId: String,
    private val api: CitySearchApi
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    val state = MutableLiveData<ViewState>()
    private var request: Disposable? = null

    fun search(text: String) {
        // Cancelling first keeps a slow reply to an older search from overwriting the state of
        // this newer one.
        request?.dispose()
        if (text.isBlank()) {
            state.value = ViewState.Content(emptyList<Any>())
            return
        }
        state.value = ViewState.Loading
        // Only trimmed text is sent, so "  Lima " goes out as "Lima". The request is also added to
        // disposables, so onCleared cancels it if it is still running.
        request = api.searchCities(countryId, text.trim())
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ state.value = ViewState.Content(it) }, { state.value = ViewState.Content(emptyList<Any>()) })
            .also { disposables.add(it) }
    }

    override fun onCleared() {
        clearDisposables()
    }
}
