/*
 * Each call first disposes the request still running. Blank text then publishes an empty list at
 * once; other text goes to the API on the schedulers from RxDisposable, and the answer is written
 * to results. Every request also joins disposables, which onCleared stops.
 */
package net.wellavik.planner.features.vendor_search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.vendor_search.data.VendorSearchApi
import net.wellavik.planner.features.vendor_search.models.SearchVendorItem

/**
 * Searches the vendors of one category; a newer search cancels the one in flight, and a blank
 * text or a failed search finds nothing.
 */
class VendorSearchViewModel(
    private val categoryId: Int,
    private val api: VendorSearchApi
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    val results = MutableLiveData<List<SearchVendorItem>>()
    private var request: Disposable? = null

    fun search(text: String) {
        // Disposing first stops a slower, older answer from overwriting newer results, even when
        // the new text is blank.
        request?.dispose()
        if (text.isBlank()) {
            results.value = emptyList()
            return
        }
        // Only the trimmed text is sent, so " cake " queries "cake".
        request = api.searchVendors(categoryId, text.trim())
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ results.value = it }, { results.value = emptyList() })
            .also { disposables.add(it) }
    }

    override fun onCleared() {
        clearDisposables()
    }
}
