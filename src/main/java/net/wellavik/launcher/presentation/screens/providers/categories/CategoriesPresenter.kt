/*
 * Drives the provider categories screen: fetchCategories asks the categories use case for the
 * directory on a background scheduler, maps each group and its subcategories into list items,
 * wraps them with search-box rows and hands the result to the view, while parsed tracking data
 * updates the screen's native tracking. fetchSuggests runs the suggests use case for a query and
 * passes the results, or nulls on failure, to the most recent ProvidersCallback it was given,
 * which setVisible and clearSuggestions also use. Both subscriptions join the shared disposables
 * that onCleared clears. The last built category list, the loading and search flags and the
 * injected use cases live in fields here.
 */
package net.wellavik.launcher.presentation.screens.providers.categories

import android.content.Context
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycategories.GetDirectoryCategoriesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorysuggests.GetDirectorySuggestsUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.ChatTrackingHelper
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.core.view.InstantAutoComplete
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.providers.ProvidersCallback
import net.wellavik.launcher.presentation.screens.providers.ProvidersSearchView
import net.wellavik.launcher.presentation.screens.providers.ProvidersView
import net.wellavik.launcher.presentation.screens.providers.categories.model.ProvidersCategoryItem
import net.wellavik.launcher.presentation.screens.providers.categories.model.SubCategoryItem
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import org.koin.core.inject
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Presenter of the provider categories screen, bound to a [ProvidersSearchView]
 */
internal class CategoriesPresenter(
    private val view: ProvidersSearchView,
    analyticsUtils: TrackingBridge,
    private val geolocationManager: WebViewLocationHelper,
    private val chatNavigator: ChatView?,
    private val endpointsConfig: UrlProvider,
    private val userProvider: UserProvider,
    private val nativeChatManager: ChatWidget,
    private val chatStatusManager: ChatVisibilityManager,
    private val flagSystemManager: FeatureConfig
) : ChatTrackingHelper(analyticsUtils), ProvidersView, RetryListener, JsonConverter, RxDisposable by RxDisposableImpl() {
    /**
     * Callback from the latest fetchSuggests call; it is null until the first call, so setVisible,
     * clearSuggestions and suggestion results do nothing before then.
     */
    private var listener: ProvidersCallback? = null
    /**
     * Only cleared here, by scrollToTop; getQuery returns it.
     */
    private var searchText: String? = null
    /**
     * Written by setFilterEnabled and read by both isFilterEnabled and hasResults; fetchCategories
     * sets it true before each request.
     */
    private var loading: Boolean = false
    private var autoComplete: InstantAutoComplete? = null
    private val suggestsUseCase: GetDirectorySuggestsUseCase by inject()
    private val categoriesUseCase: GetDirectoryCategoriesUseCase by inject()
    private val errorHandler: NetworkManager by inject()
    /**
     * List built by the last showCategoryList call; it is null until then, and getCategories falls
     * back to an empty list.
     */
    private var categories: CopyOnWriteArrayList<ProvidersCategoryItem>? = null
    private var searchEnabled: Boolean = true

    /**
     * Geolocation is requested once at construction, and only if the view also implements
     * WebViewNavigator.
     */
    init {
        attachGeolocation()
    }

    /**
     * onRetry passes true to show the loading state; hideKeyboard refetches with false, which
     * skips showDataLoading.
     */
    fun fetchCategories(showLoading: Boolean) {
        setFilterEnabled(true)
        view.showRetry()
        if (showLoading) {
            showDataLoading()
        }
        // The use case gets the group type to decode into; work runs on the subscribe scheduler
        // and results arrive on the observe scheduler, and the subscription joins disposables so
        // onCleared stops it.
        categoriesUseCase.invoke(
            Provider.VendorCategoryGroup::class
        ).observeOn(getObserveScheduler())
            .subscribeOn(getSubscribeScheduler())
            .subscribe {
                when (it) {
                    is Success -> {
                        // Tracking info is optional JSON; when it is absent trackingData is null,
                        // so the title passed to showCategoryList is null and each item gets no
                        // tracking info.
                        val trackingData =
                            it.value.trackingInfo?.jsonTo(NativeDataTracking::class)
                        setCategories(
                            trackingData,
                            it.value.items.map {
                                ProvidersCategoryItem(
                                    id = it.id,
                                    groupId = it.groupId,
                                    sectorId = it.sectorId,
                                    thumb = it.thumb,
                                    categoryTitle = it.title,
                                    descSector = it.descSector,
                                    subCategories = it.subCategories?.map {
                                        // Subcategories are mapped only when present; a null
                                        // source list leaves subCategories null rather than empty.
                                        SubCategoryItem(
                                            groupId = it.groupId,
                                            sectorId = it.sectorId,
                                            title = it.title,
                                            highlighted = it.highlighted
                                        )
                                    },
                                    highlighted = it.highlighted,
                                    trackingInfo = trackingData
                                )
                            }
                        )
                        // Screen tracking data is replaced and the screen is tracked only when
                        // tracking info was parsed; a response without it keeps the previous
                        // nativeData.
                        setTrackingData(trackingData)
                        // The chat widget is refreshed only on success, after the list and
                        // tracking have been applied.
                        nativeChatManager.refresh()
                    }
                    is Failure -> {
                        categoriesFailed(it.error)
                    }
                }
            }
            .addTo(disposables)
    }

    /**
     * Reports the loading flag set by setFilterEnabled, the same value isFilterEnabled returns.
     */
    override fun hasResults() = isFilterEnabled()

    override fun bindSearchView(autoComplete: InstantAutoComplete?) {
        this.autoComplete = autoComplete
        view.bindSearchView(autoComplete)
    }

    override fun clearResults() {
        view.clearResults()
    }

    override fun onCleared() {
        clearDisposables()
    }

    /**
     * With a listener, showing the screen updates it only while the listener reports active,
     * whereas hiding always updates it; with no listener yet, nothing happens.
     */
    override fun setVisible(visible: Boolean) {
        listener?.let {
            if (visible) {
                if (it.isActive()) {
                    it.update()
                }
            } else {
                it.update()
            }
        }
    }

    override fun hideSuggestions() {
        setVisible(false)
    }

    /**
     * Only clears the stored search text, so getQuery returns null afterwards; no view call is
     * made here.
     */
    override fun scrollToTop() {
        searchText = null
    }

    override fun setFilterEnabled(enabled: Boolean) {
        loading = enabled
    }

    override fun isFilterEnabled(): Boolean {
        return loading
    }

    override fun isSearchActive(): Boolean {
        return searchEnabled
    }

    override fun setSearchEnabled(searchEnabled: Boolean) {
        this.searchEnabled = searchEnabled
    }

    override fun showProgress() {
        view.showProgress()
    }

    /**
     * Opens the chat when there is an activity, hasUserId returns true for the current user id
     * (its flag is true only for user type "user") and a chat navigator was supplied; otherwise
     * nothing happens.
     */
    override fun hideProgress() {
        getContext()?.let {
            if (chatStatusManager.hasUserId(
                    it,
                    userProvider.user.userId,
                    "user" == userProvider.user.userType
                )
            ) {
                chatNavigator?.let { navigator ->
                    openChat(navigator, nativeChatManager)
                }
            }
        }
    }

    override fun fetchSuggests(
        query: String?,
        listener: ProvidersCallback?
    ) {
        // Stored before the request, so a newer call replaces it and any still-pending older
        // request then delivers its results to the newer callback.
        this.listener = listener

        suggestsUseCase.invoke(query, Provider.SuggestGroup::class)
            .observeOn(getObserveScheduler())
            .subscribeOn(getSubscribeScheduler())
            .subscribe {
                when (it) {
                    is Success -> {
                        suggestsLoaded(it.value.items, query)
                    }
                    is Failure -> {
                        suggestsFailed(it.error)
                    }
                }
            }
            .addTo(disposables)
    }

    override fun clearSuggestions() {
        listener?.clear()
    }

    override fun showEmptyState() {
        view.showEmptyState()
    }

    override fun showProviderInfo(id: String?, name: String?, group: String?, sector: String?) {
        // The view takes name before id, so the first two arguments are swapped when forwarding.
        view.showProviderInfo(name, id, group, sector)
    }

    override fun getQuery(): String? {
        return searchText
    }

    override fun setQuery(query: String?) {
        view.setQuery(query)
    }

    /**
     * Example: a suggestion whose type equals the GROUP or SECTOR value, ignoring case, opens
     * provider info with its display text; any other type with a non-empty url opens that url; a
     * null suggestion, or one with neither, does nothing.
     */
    override fun showSuggestion(suggestion: Provider.Suggest?) {
        suggestion?.let {
            if (!it.type.isNullOrEmpty() && (it.type.equals(
                    Provider.Suggest.Type.GROUP.value,
                    true
                ) || it.type.equals(Provider.Suggest.Type.SECTOR.value, true))
            ) {
                view.showProviderInfo(it.display, it.id, it.groupId, it.sectorId)
            } else if (!it.url.isNullOrEmpty()) {
                view.openUrl(it.url.toString())
            }
        }
    }

    override fun getSelectedCategory(): CategoryGroups.ViewMode {
        // Falls back to NORMAL when the view has no selection.
        return view.getSelectedCategory() ?: CategoryGroups.ViewMode.NORMAL
    }

    override fun setSelectedCategory(category: CategoryGroups.ViewMode?) {
        view.setSelectedCategory(category)
    }

    private fun setCategories(trackingInfo: NativeDataTracking?, provider: List<ProvidersCategoryItem>) {
        showCategoryList(trackingInfo?.title, provider)
    }

    override fun getCategories() = categories ?: emptyList()

    override fun getActivity() = view.getActivity()

    fun attachGeolocation() {
        (view as? WebViewNavigator)?.let {
            geolocationManager.requestLocationIfNeeded(it)
        }
    }

    /**
     * The refreshing value is ignored; every call goes to hideProgress.
     */
    override fun setRefreshing(refreshing: Boolean) {
        hideProgress()
    }

    override fun onRetry() {
        fetchCategories(true)
    }

    /**
     * Refetches categories without the loading display, then runs the chat check in hideProgress.
     */
    override fun hideKeyboard() {
        fetchCategories(false)
        hideProgress()
    }

    override fun showDataLoading() {
        view.showLoading()
    }

    override fun getContext(): Context? {
        return view.getActivity()
    }

    /**
     * Prints the error, asks the network manager whether it should be shown, and reports the
     * localized message, or an empty string when there is none.
     */
    private fun categoriesFailed(error: Throwable?) {
        error?.printStackTrace()
        val messageShow = errorHandler.shouldShowError(error)
        trackCategoriesResult(messageShow, error?.localizedMessage.orEmpty())
    }

    private fun trackCategoriesResult(messageShow: Boolean, errorDetail: String) {
        view.apply {
            // formatStatus receives the inverse of messageShow, so an error that should be shown
            // is formatted with false.
            showSnackbar(messageShow, LogFormatter().formatStatus(!messageShow, "CategoriesPresenter", errorDetail))
            hideKeyboard()
        }
    }

    /**
     * A new list is assigned on each call instead of editing the old one. Example: three results
     * with the bottom search box flag on give five entries: top search box, the three items,
     * bottom search box; a null or empty result gives only the top search box.
     */
    fun showCategoryList(message: String?, result: List<ProvidersCategoryItem>?) {
        categories = CopyOnWriteArrayList<ProvidersCategoryItem>()
        categories!!.add(
            ProvidersCategoryItem(
                type = ProvidersCategoryItem.CategoryItemType.TOP_SEARCH_BOX
            )
        )
        if (!result.isNullOrEmpty()) {
            categories!!.addAll(result)
            if (flagSystemManager.isBottomSearchBoxEnabled()) {
                categories!!.add(ProvidersCategoryItem(type = ProvidersCategoryItem.CategoryItemType.BOTTOM_SEARCH_BOX))
            }
        }
        view.apply {
            showContent()
            // The view's showError receives the tracking title, which may be null.
            showError(message)
            dismissDialog()
            hideKeyboard()
        }
    }

    private fun setTrackingData(trackingData: NativeDataTracking?) {
        if (trackingData != null) {
            // nativeData and trackNativeData come from ChatTrackingHelper; the field is assigned
            // first so the tracking call reports the new data.
            nativeData = trackingData
            trackNativeData()
        }
    }

    private fun suggestsFailed(t: Throwable?) {
        Timber.d(t)
        // On failure the callback receives null for both the suggestions and the query.
        listener?.showSuggests(null, null)
    }

    private fun suggestsLoaded(suggests: List<Provider.Suggest?>?, query: String?) {
        // Forwards the list and the query exactly as received, including null or empty lists.
        listener?.showSuggests(suggests, query)
    }
}
