/*
 * Presenter for a directory filters screen. It loads filter groups and vendor lists through two
 * injected use cases on the helper's schedulers, then pushes the results to a nullable view.
 * loadFilters builds its query from the stored sector and group selection plus the city and
 * broad-search flag in VendorsSession. It turns the groups into FilterGroupItem models, adds a
 * leading empty group shown expanded, and marks the items that match the selection. Each
 * subscription joins the helper's CompositeDisposable, and unbindView nulls the view and clears
 * them. setSelection should run before a load so the query and the current-item marks both see the
 * selection.
 */
package net.wellavik.launcher.presentation.screens.providers.filters

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryfilters.GetDirectoryFiltersParams
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryfilters.GetDirectoryFiltersUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendorbyname.GetDirectoryVendorByNameUseCase
import net.wellavik.launcher.presentation.screens.providers.commons.model.FilterGroupItem
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsQueryBuilder
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsSession
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.collections.emptyList

/**
 * The view is held as nullable so unbindView can drop it; every call into it goes through a safe
 * call.
 */
class FiltersPresenter(private var view: FiltersPresenter.FiltersView?, private val analyticsUtils: TrackingBridge) : RetryListener, KoinComponent,
    VendorsQueryBuilder, JsonConverter, RxDisposable {

    /**
     * Supplies the schedulers and the shared disposable container that the overrides at the end of
     * the class delegate to.
     */
    private val rxHelper = RxDisposableImpl()
    /**
     * Current selection; null means none. It is read both when building query params and when
     * marking the current filter item.
     */
    private var groupId: String? = null
    private var sectorId: String? = null

    private val vendorByNameUseCase: GetDirectoryVendorByNameUseCase by inject()
    private val filtersUseCase: GetDirectoryFiltersUseCase by inject()
    private val errorChecker: NetworkManager by inject()

    /**
     * Passing false clears the view's filters before the request; onRetry passes true so the
     * current view state stays while reloading.
     */
    fun loadFilters(hideDirectFilters: Boolean) {
        if (!hideDirectFilters) {
            view?.resetFilters()
        }

        // The params map is rebuilt for each argument, so all seven values reflect sectorId,
        // groupId and VendorsSession at the moment of the call. A missing broad-search value falls
        // back to false.
        filtersUseCase
                .execute(
                    GetDirectoryFiltersParams(
                        buildFilterParams().filterSectorId,
                        buildFilterParams().filterGroupId,
                        buildFilterParams().townId,
                        buildFilterParams().regionId,
                        buildFilterParams().provinceId,
                        buildFilterParams().filterGeoZoneId,
                        buildFilterParams().isBroadSearch ?: false
                    ), Provider.Filters::class
                )
                .subscribeOn(getSubscribeScheduler())
                .observeOn(getObserveScheduler())
                .subscribe { result ->
                    when (result) {
                        is Success -> displayFilters(toFilterModels(result.value.item, result.value.trackingInfo).toMutableList())
                        is Failure -> showFiltersError(result.error)
                    }
                }.addTo(disposables)
    }

    /**
     * Nulls the view and disposes pending subscriptions so no result reaches a view that has gone
     * away.
     */
    fun unbindView() {
        this.view = null
        clearDisposables()
    }

    fun onFilterSelected(filter: FilterGroup.Filter) {
        view?.applyFilter(filter)
    }

    fun onVendorSelected(vendor: Provider.Vendor) {
        view?.openVendor(vendor)
    }

    fun getGroupId(): String? {
        return groupId
    }

    fun setSelection(groupId: String?, sectorId: String?) {
        this.groupId = groupId
        this.sectorId = sectorId
    }

    fun onPause() {
        view?.showLoading()
    }

    /**
     * A vendor failure still calls showVendors, with the error flag set and an empty list.
     */
    private fun showVendorsError(e: Throwable) {
        e.printStackTrace()
        view?.showVendors(true, emptyList())
    }

    /**
     * A null name sends no request. The lookup passes only sectorId, not groupId.
     */
    fun loadVendorsByName(vendorGroupName: String?) {
        vendorGroupName?.let {
            vendorByNameUseCase
                    .execute(sectorId, it, Provider.VendorGroup::class)
                    .subscribeOn(getSubscribeScheduler())
                    .observeOn(getObserveScheduler())
                    .subscribe { result ->
                        when (result) {
                            is Success -> displayVendors(result.value.items)
                            is Failure -> showVendorsError(result.error)
                        }
                    }
                    .addTo(disposables)
        }
    }

    private fun buildFilterParams(): Map<String, Any> {
        return buildQueryParams(
            sectorId, groupId, VendorsSession.currentCity, VendorsSession.isBroadSearch
        )
    }

    private fun displayVendors(vendors: List<Provider.Vendor>?) {
        view?.showVendors(false, vendors)
    }

    /**
     * The view shows an empty filter list and the loading state, then an error flagged as
     * connection or not. The log status receives the negated flag, and a null message becomes an
     * empty string.
     */
    private fun showFiltersError(e: Throwable) {
        e.printStackTrace()

        view?.run {
            showFilters(emptyList())
            showLoading()
            errorChecker.isConnectionError(e).also { isConnectionError ->
                showError(isConnectionError, LogFormatter().formatStatus(!isConnectionError, "FiltersPresenter", e.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Loading is shown, items are marked, and loading is hidden. An item is current only when both
     * its groupId and its sectorId equal the presenter's, so with no selection (both null) the
     * items whose ids are both null are marked.
     */
    private fun displayFilters(filters: MutableList<FilterGroupItem>?) {
        view?.let {
            it.showLoading()
            if (filters != null) {
                filters.forEach { item ->
                    item.items?.forEach { filterItem ->
                        filterItem.setCurrent(filterItem.groupId == groupId && filterItem.sectorId == sectorId)
                    }
                }

                it.showFilters(filters)
            } else {
                it.showFilters(emptyList())
            }
            it.hideLoading()

        }
    }

    /**
     * Null groups give a list holding only the leading empty group. Tracking is sent only when
     * groups and tracking are both non-null. Two groups give three items.
     */
    private fun toFilterModels(filterGroups: List<FilterGroup>?, filterTracking: NativeDataTracking?): MutableList<FilterGroupItem> {
        val filterModels: ArrayList<FilterGroupItem> = ArrayList()
        filterGroups?.let { groups ->
            filterTracking?.let { analyticsUtils.trackInWebView(it.javascript) }
            groups.forEach {
                filterModels.add(
                    FilterGroupItem(it.name ?: "-", it.items ?: emptyList()).apply {
                        name = it.name
                        groupId = it.groupId
                        sectorId = it.sectorId
                        count = it.count
                    }
                )
            }
        }

        // Leading empty group, shown expanded
        filterModels.add(0, FilterGroupItem("", emptyList()).apply { isExpanded = true })

        return filterModels
    }

    /**
     * Reloads without resetting the view's filters.
     */
    override fun onRetry() {
        loadFilters(true)
    }

    override fun getObserveScheduler(): Scheduler = rxHelper.getObserveScheduler()

    override fun getSubscribeScheduler(): Scheduler = rxHelper.getSubscribeScheduler()

    /**
     * Delegates to the helper, so subscriptions made here share its schedulers and disposables.
     */
    override fun <T> subscribe(observable: Observable<T>, observeScheduler: Scheduler, subscribeScheduler: Scheduler?, action: (T) -> Unit) {
        rxHelper.subscribe(observable, observeScheduler, subscribeScheduler, action)
    }

    override val disposables: CompositeDisposable
        get() = rxHelper.disposables

    override fun clearDisposables() {
        rxHelper.clearDisposables()
    }

    /**
     * Callbacks the presenter drives. showLoading and hideLoading bracket a filter update, and
     * showVendors carries an error flag with the list.
     */
    interface FiltersView {
        fun showFilters(filters: List<FilterGroupItem>)
        fun openVendor(vendor: Provider.Vendor)
        fun applyFilter(filter: FilterGroup.Filter)
        fun hideLoading()
        fun showLoading()
        fun resetFilters()
        fun showError(isConnectionError: Boolean, errorLogDump: String)
        fun showVendors(isError: Boolean, vendors: List<Provider.Vendor>?)
    }
}
