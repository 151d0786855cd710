package net.wellavik.launcher.presentation.vendors.filters.expanded

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import net.wellavik.domain.vendors.filters.VendorFilters
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsQueryBuilder
import net.wellavik.launcher.presentation.vendors.filters.expanded.model.VendorFiltersExpandedModel
import net.wellavik.libs.lib_tracking.utils.TrackingBridge

/**
 * The expanded filters of a vendor list: loads the filter groups for the list's category and
 * place ([initialSelection], the list's query) and keeps the values chosen in [model], starting
 * from the ones the query already carries. [filterState] names where the filters were opened
 * from, for tracking.
 */
class VendorFiltersExpandedViewModel(
    application: Application,
    private val trackingBridge: TrackingBridge,
    featureConfig: FeatureConfig,
    private val filters: VendorFilters,
    private val filterState: String?,
    private val model: VendorFiltersExpandedModel,
    private val initialSelection: Map<String, Any?>,
) : AndroidViewModel(application) {

    val groups = MutableLiveData<List<FilterGroup>>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    init {
        initialSelection.forEach { (key, value) ->
            if (key in VendorsQueryBuilder.EXTENDED_FILTERS && value is Collection<*>) model.select(key, value)
        }
        load()
    }

    fun load() {
        loading.value = true
        filters.load(initialSelection)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found ->
                found.forEach { group -> group.items?.forEach { it.setCurrent(model.isSelected(group.groupId, it.sectorId)) } }
                loading.value = false
                error.value = false
                groups.value = found
            }, {
                loading.value = false
                error.value = true
            })
            .addTo(disposables)
    }

    /**
     * A filter's groupId is the query key it sets and its sectorId the value.
     */
    fun toggle(filter: FilterGroup.Filter) {
        val key = filter.groupId ?: return
        val value = filter.sectorId ?: return
        filter.setCurrent(model.toggle(key, value))
    }

    fun clear() {
        model.clear()
        groups.value?.forEach { group -> group.items?.forEach { it.setCurrent(false) } }
        groups.value = groups.value
    }

    /**
     * The chosen values, for the vendor list; tracked with where the filters were opened from.
     */
    fun result(): HashMap<String, Any> = model.result().also {
        trackingBridge.track("vendors_filters_applied", mapOf<String, Serializable>("source" to filterState.orEmpty(), "count" to it.size))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
