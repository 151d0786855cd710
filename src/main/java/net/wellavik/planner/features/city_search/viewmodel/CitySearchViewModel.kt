package net.wellavik.planner.features.city_search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable
import net.wellavik.core.core_domain_locations.usecases.getcitylist.GetCityListUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.city_search.models.City

/**
 * Searches the towns of one country; each search replaces the one still running, and a blank
 * query lists nothing.
 */
class CitySearchViewModel(
    private val countryId: String,
    private val getCityListUC: GetCityListUseCase
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    val state = MutableLiveData<ViewState>()
    private var search: Disposable? = null

    fun search(query: String) {
        search?.dispose()
        if (query.isBlank()) {
            state.value = ViewState.Content(emptyList<City>())
            return
        }
        state.value = ViewState.Loading
        search = getCityListUC(countryId, query.trim(), City::class)
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Success -> ViewState.Content(result.value)
                    is Failure -> ViewState.Error(result.error)
                }
            }
            .onErrorReturn { ViewState.Error(ErrorResponse.Unexpected(it)) }
            .observeOn(getObserveScheduler())
            .subscribe { newState -> state.value = newState }
            .also { disposables.add(it) }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
