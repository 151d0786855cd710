/*
 * Presents a directory of vendors on the providers tab: it builds search queries from the selected
 * city, the device location, a deep link, a free-text search or user filters, fetches pages of
 * vendor metadata through the directory use cases, and keeps the resulting lists for the list
 * adapter. Every first-page load goes through fetchVendors, which resets paging and records the
 * search mode; later pages go through loadVendors, which reuses the stored query. Each successful
 * response passes through applyMetadata, which appends vendors, builds suggested rows, updates
 * spotlight, title, location name and last-page state. City selection is shared through
 * VendorsSession and persisted by the geolocation helper. Vendor clicks and impressions are
 * reported by running tracking script in the web view and by setting cookies on the endpoints
 * domain.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors

import android.app.Activity
import android.util.Patterns
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_tracking.domain.entities.events.ClickNativeDataTracking
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.core.core_domain_tracking.domain.entities.events.ImpressionNativeDataTracking
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_vendor.usecases.addvendortofavorites.AddVendorToFavoritesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycities.DirectoryCitiesRequest
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycities.GetDirectoryCitiesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendors.DirectoryVendorsUrlRequest
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendors.GetDirectoryVendorsUseCase
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.data.network.models.vendors.Click
import net.wellavik.data.network.models.vendors.ProvidersTrackingParams
import net.wellavik.domain.vendors.filters.LocationFilter
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.ChatTrackingHelper
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.providers.CitySearchBoxListener
import net.wellavik.launcher.presentation.screens.providers.ProvidersTabView
import net.wellavik.launcher.presentation.screens.providers.VendorListView
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.vendors.models.DirectoryVendorMetadata
import net.wellavik.launcher.presentation.screens.webview.HeaderListBuilder
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.android.extensions.getQueryValues
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import org.koin.core.inject

/**
 * Acts as the presenter and also as the data source the vendor list reads from, so the lists and
 * counters below are both UI state and adapter state. RxDisposable is delegated, so every
 * subscription made here is added to the shared disposables container.
 */
class VendorsPresenter(
    override val view: ProvidersTabView,
    override var groupId: String,
    override var sectorId: String,
    override var title: String,
    override val deepLink: String,
    private val broadSearch: String,
    private val countryId: String,
    analyticsUtils: TrackingBridge,
    override val geolocationManager: WebViewLocationHelper,
    private val plannerDeepNavigationController: PlannerDeepNavigation,
    private var chatView: ChatView?,
    private val nativeChatManager: ChatWidget,
    private val endpointsConfig: UrlProvider,
    private val userProvider: UserProvider,
    private val flagSystemManager: FeatureConfig,
    private val webUtils: WebUtils,
    private val cookiesManager: UserCookieManager
) : ChatTrackingHelper(analyticsUtils),
    VendorListView,
    RetryListener,
    VendorsQueryBuilder,
    RxDisposable by RxDisposableImpl(),
    JsonConverter {

    // -------------------------------------------------------------------------------------------
    // ENUM - SearchMode
    // How the current vendor list was requested
    // -------------------------------------------------------------------------------------------

    enum class SearchMode {
        /**
         * Records how the current first page was requested. In loadVendors only URL changes the
         * route for later pages; every other mode pages through fetchVendorsByQuery.
         */
        DEFAULT,
        CITY,
        USER_LOCATION,
        URL
    }

    // -------------------------------------------------------------------------------------------
    // FIELDS
    // -------------------------------------------------------------------------------------------

    // ── use cases ────────────────────────────────────────────────────────────────────────────────
    private val getDirectoryVendorsUseCase: GetDirectoryVendorsUseCase by inject()
    /**
     * The use cases and the network manager are resolved lazily from Koin on first access, not
     * when the presenter is constructed.
     */
    private val getDirectoryCitiesUseCase: GetDirectoryCitiesUseCase by inject()
    private val addVendorToFavoritesUseCase: AddVendorToFavoritesUseCase by inject()
    private val networkManager: NetworkManager by inject()

    // ── UI refs ──────────────────────────────────────────────────────────────────────────────────
    private var citySearchBoxListener: CitySearchBoxListener? = null

    // ── vendor lists ─────────────────────────────────────────────────────────────────────────────
    private var vendors: MutableList<Provider.Vendor>? = null
    /**
     * vendors holds the directory results, appended page after page, and stays null until the
     * first response or after setCity. extraVendors holds the suggested rows shown after the
     * vendors. The adapter indexes these lists through itemCount and getVendor.
     */
    private var extraVendors: MutableList<Provider.Vendor>? = null
    /**
     * Replaced only when a response has a non-empty spotlight list, so an earlier spotlight stays
     * in place until setCity clears it.
     */
    private var spotlightItems: MutableList<DirectoryVendorMetadata.SpotlightItem>? = null

    // ── pagination ───────────────────────────────────────────────────────────────────────────────
    override var totalItems = 0

    // ── location ─────────────────────────────────────────────────────────────────────────────────
    override var locationName: String? = null

    // ── state flags ──────────────────────────────────────────────────────────────────────────────
    private var isLoading: Boolean = false
    /**
     * Set only by removeLocation in this presenter and exposed to the interface that declares it.
     */
    override var isLocationRemoved: Boolean = false

    // ── current request ──────────────────────────────────────────────────────────────────────────
    private var searchQuery: Map<String, Any>? = null

    // ── banner ───────────────────────────────────────────────────────────────────────────────────
    override var banner: DirectoryVendorMetadata.Banner? = null

    /**
     * The page of the current request. Every new search resets it to STARTING_PAGE, and
     * incrementPage advances it only after a later page that returned items.
     */
    private var pageNumber = STARTING_PAGE
    /**
     * Starts as true, so loadMore does nothing until a response has shown that more pages exist.
     */
    override var isLastPage = true
    /**
     * Set by fetchVendors and read by loadVendors, so later pages reuse the route of the first
     * page.
     */
    private var searchMode: SearchMode = SearchMode.DEFAULT
    override var isFirstLoad = true

    /**
     * Publishes the starting group, sector and title to the shared VendorsSession before any
     * loading takes place, then sets the AB-test cookie.
     */
    init {
        VendorsSession.groupId = groupId
        VendorsSession.sectorId = sectorId
        VendorsSession.title = title
        setAbTestCookie()
    }

    // -------------------------------------------------------------------------------------------
    // VendorListView - data access
    // -------------------------------------------------------------------------------------------

    override val activity: Activity?
        get() = view.getActivity()

    /**
     * While vendors are still being paged in, only the vendors are counted. The suggested rows are
     * added once the vendor list has reached totalItems. For example, with totalItems 40, 20
     * vendors loaded and 5 extra rows the count is 20; once all 40 are loaded it is 45. With no
     * vendors the count is just the extra rows.
     */
    override val itemCount: Int
        get() {
            var count = extraVendors?.size ?: 0
            if (!vendors.isNullOrEmpty()) {
                val vendorsSize = vendors?.size ?: 0
                // Suggested vendors are only appended once every vendor has been loaded
                if (vendorsSize == totalItems) {
                    count += vendorsSize
                } else {
                    count = vendorsSize
                }
            }
            return count
        }

    override val spotlightCount: Int
        get() = spotlightItems?.size ?: 0

    /**
     * Returns null for a negative position or for one past the end, so the adapter can ask for any
     * position without an index error.
     */
    override fun getSpotlightItem(position: Int): DirectoryVendorMetadata.SpotlightItem? {
        if (position < 0) return null
        val safeSpotlight = spotlightItems
        var item: DirectoryVendorMetadata.SpotlightItem? = null
        if (position <= (safeSpotlight?.size ?: 0) - 1) {
            item = spotlightItems?.get(position)
        }
        return item
    }

    /**
     * Treats the vendors and the extra rows as one list, with the vendors first. Returns null for
     * negative or out-of-range positions.
     */
    override fun getVendor(position: Int): Provider.Vendor? {
        if (position < 0) return null
        var vendor: Provider.Vendor? = null
        val vendorList: List<Provider.Vendor>? = vendors
        if (vendorList != null && !vendorList.isEmpty()) {
            val vendorsSize = if (vendors == null) 0 else vendors!!.size
            val extraSize = extraVendors?.size ?: 0
            // A position past the vendors is shifted into extraVendors. For example, with 3
            // vendors and 2 extra rows, position 4 maps to extraVendors[1] and position 5 returns
            // null.
            if (position > vendorsSize - 1) {
                val adjustedIndex = position - vendorsSize
                if (adjustedIndex <= extraSize - 1) {
                    vendor = extraVendors?.get(adjustedIndex)
                }
            } else {
                vendor = vendors?.get(position)
            }
        } else if (extraVendors?.isEmpty() != true && position <= (extraVendors?.size ?: 0) - 1) {
            // When there are no vendors, the position indexes the suggested rows directly.
            vendor = extraVendors?.get(position)
        }
        return vendor
    }

    /**
     * Writes the sector and group back into the stored searchQuery when native catalog is enabled,
     * so later calls and paging see them. A copy is returned, so callers can change the result
     * without touching the stored query.
     */
    override fun getSearchParams(): Map<String, Any> {
        val query = searchQuery?.toMutableMap() ?: mutableMapOf()
        if (flagSystemManager.isNativeCatalogEnabled()) {
            query["id_sector"] = sectorId
            query["id_grupo"] = groupId
        }
        searchQuery = query
        return query.toMap()
    }

    // -------------------------------------------------------------------------------------------
    // VendorListView - loading
    // -------------------------------------------------------------------------------------------

    override fun loadInitialVendors() {
        val hasLocationPermission = geolocationManager.hasFineLocationPermission()
        // The order of these branches sets the priority: a broad search term first, then a
        // selected city, then the device location or a stored geo term, then the default list. Any
        // deep link skips all of this and is loaded as a URL.
        if (broadSearch.isNotEmpty()) {
            fetchVendors(SearchMode.DEFAULT, object : HashMap<String, Any>() {
                init {
                    put("search", broadSearch)
                }
            })
        } else if (deepLink.isEmpty() && hasSelectedCity()) {
            loadCityVendors(null)
        } else if (deepLink.isEmpty() && hasLocationPermission) {
            // A stored geo preferences id counts as a known location, so the city query is used
            // instead of asking for vendors near the user.
            if (getGeoSearchTerm().isEmpty()) {
                searchNearMe()
            } else {
                loadCityVendors(null)
            }
        } else if (deepLink.isEmpty() && !hasLocationPermission) {
            // Without location permission and without a geo term, the plain default list is
            // loaded.
            if (getGeoSearchTerm().isEmpty()) {
                loadDefaultVendors()
            } else {
                loadCityVendors(null)
            }
        } else {
            loadUrl(deepLink, false)
        }
    }

    /**
     * Asks for the page after the current one. loadVendors ignores the call while a request is
     * still in flight.
     */
    override fun loadMore() {
        if (!isLastPage) {
            loadVendors(pageNumber + 1)
        }
    }

    override fun onRetry() {
        refreshVendors()
    }

    /**
     * Reloads from the first page. With a city selected it uses city mode 2; otherwise it rebuilds
     * the default city query.
     */
    override fun refreshVendors() {
        if (hasSelectedCity()) {
            loadCityVendors(2)
        } else {
            loadDefaultVendors()
        }
    }

    /**
     * Clearing the city first makes sure the latitude and longitude are the only location sent,
     * with mode 1.
     */
    override fun searchNearMe() {
        setCity(null)
        val query = buildCityQuery(null, geolocationManager.getLatitudeText(), geolocationManager.getLongitudeText(), 1)
        fetchVendors(SearchMode.USER_LOCATION, query)
    }

    /**
     * The geo term is added only when useGeolocation is true. pageNumber has just been reset to
     * STARTING_PAGE by setCity, so a URL load always starts on the first page.
     */
    override fun loadUrl(url: String, useGeolocation: Boolean) {
        setCity(null)
        val query = buildUrlQuery(
            url,
            pageNumber,
            if (useGeolocation) getGeoSearchTerm() else null,
            flagSystemManager.isNativeCatalogEnabled()
        )
        fetchVendors(SearchMode.URL, query)
    }

    /**
     * A URL that carries faqs[] values only updates the analytics parameters on the view and does
     * not reload; any other filter URL replaces the list.
     */
    override fun onFilterUrl(url: String) {
        val faqs = url.getQueryValues("faqs[]").takeIf { it.isNotEmpty() }
        if (faqs != null) {
            view.setAnalyticsParams(mapOf("faqs" to faqs), false)
        } else {
            loadUrl(url, false)
        }
    }

    /**
     * Starts from the current city query and overlays the filters. Filter keys with the same name
     * overwrite the city values.
     */
    override fun applyFilters(filters: MutableMap<String, Any>, isBroadSearch: Boolean) {
        val query = buildCurrentCityQuery().toMutableMap()
        // A LocationFilter is taken out of the map and expanded into location query entries.
        // prefGeoIpId is dropped, so the stored geo term does not compete with the chosen
        // location.
        val location = filters.remove("location") as? LocationFilter
        if (location != null) {
            filters.putAll(buildLocationQuery(location.locationId, location.latitude, location.longitude))
            query.remove("prefGeoIpId")
        }
        query.putAll(filters)
        // A broad search drops the region, province and town ids and sets mode 4. id_sector is
        // also dropped, but only when the stored group id is the string "1".
        if (isBroadSearch) {
            val searchGroupId = getSearchParams()["id_grupo"]
            if (searchGroupId is String && searchGroupId == "1") {
                query.remove("id_sector")
            }
            query.remove("id_poblacion")
            query.remove("id_region")
            query.remove("id_provincia")
            query["mode"] = 4
        }
        fetchVendors(SearchMode.DEFAULT, query)
    }

    // -------------------------------------------------------------------------------------------
    // VendorListView - city / location
    // -------------------------------------------------------------------------------------------

    override fun showCity(city: Provider.City) {
        // Uses city mode 3 when the session city has home set, otherwise mode 2.
        setCity(city)
        loadCityVendors(if (VendorsSession.city?.home == true) 3 else 2)
    }

    /**
     * Resets everything that belongs to the previous search. This is needed because appendVendors
     * adds to the existing list, so without it a new search would be appended to the old results.
     * The filters, the page, the three lists and the city search box are all reset, and the
     * location name is recomputed.
     */
    override fun setCity(city: Provider.City?) {
        view.clearFilters()
        saveCity(city)
        pageNumber = STARTING_PAGE
        vendors?.let {
            vendors?.clear()
            vendors = null
        }
        extraVendors?.let {
            extraVendors?.clear()
            extraVendors = null
        }
        spotlightItems?.let {
            spotlightItems?.clear()
            spotlightItems = null
        }
        // This runs after saveCity, so the name reflects the new city; with null it becomes null.
        locationName = computeLocationName()
        citySearchBoxListener?.resetCitySearch()
    }

    /**
     * Clears the city from both the session and persistent storage, and forgets the geo term,
     * before fetching again without a location.
     */
    override fun removeLocation() {
        isLocationRemoved = true
        clearCitySelection()
        geolocationManager.clearGeoPreferencesId()
        setCity(null)
        // With native catalog enabled, the current parameters are reused with every location and
        // mode key removed. With only geolocation enabled, a fresh city query with no city and
        // mode 4 is used. With neither flag, the lists are cleared and nothing is fetched.
        if (flagSystemManager.isNativeCatalogEnabled()) {
            val query = getSearchParams().toMutableMap()
            query.remove("id_region")
            query.remove("id_provincia")
            query.remove("id_poblacion")
            query.remove("prefGeoIpId")
            query.remove("lat")
            query.remove("long")
            query.remove("mode")
            fetchVendors(SearchMode.CITY, query)
        } else if (flagSystemManager.isGeolocationEnabled()) {
            val query = buildCityQuery(null, null, null, 4)
            fetchVendors(SearchMode.DEFAULT, query)
        }
    }

    /**
     * Refreshes the session city from persistent storage first, so the answer reflects a city
     * saved anywhere else. Native catalog needs a town id; geolocation alone needs any city.
     */
    override fun hasSelectedCity(): Boolean {
        syncSessionCity()
        if (flagSystemManager.isNativeCatalogEnabled()) {
            return VendorsSession.city?.townId != null
        }
        if (flagSystemManager.isGeolocationEnabled()) {
            return VendorsSession.city != null
        }
        return false
    }

    // -------------------------------------------------------------------------------------------
    // VendorListView - city search box
    // -------------------------------------------------------------------------------------------

    override fun setVendorFilter(citySearchBoxListener: CitySearchBoxListener) {
        this.citySearchBoxListener = citySearchBoxListener
    }

    /**
     * Loads the city groups that match the typed query and hands them to the search box listener.
     * countryId must parse as an Int. A failure hands the listener an empty list.
     */
    override fun showVendorList(query: String?, citySearchBoxListener: CitySearchBoxListener, requestFocus: Boolean) {
        this.citySearchBoxListener = citySearchBoxListener
        getDirectoryCitiesUseCase.execute(
            DirectoryCitiesRequest(countryId.toInt(), query, userProvider.user.userId),
            Provider.CityGroup::class
        )
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                if (result is Success) {
                    onCityGroupLoaded(result.value, query, requestFocus)
                } else if (result is Failure) {
                    onCitiesError(result.error)
                }
            }
            .addTo(disposables)
    }

    /**
     * Enabling refreshes the search box only when it has focus; disabling always refreshes it.
     */
    override fun setRefreshEnabled(enabled: Boolean) {
        citySearchBoxListener?.let {
            if (enabled) {
                if (it.isCitySearchFocused()) {
                    it.refreshCitySearch()
                }
            } else {
                it.refreshCitySearch()
            }
        }
    }

    /**
     * Shows the city search box with no cities, or closes it.
     */
    override fun setEmptyVisible(show: Boolean) {
        if (show) citySearchBoxListener?.onCitiesLoaded(emptyList(), null, false) else citySearchBoxListener?.dismissCitySearch()
    }

    override fun clearCitySearch() {
        citySearchBoxListener?.resetCitySearch()
    }

    /**
     * A city chosen in the search box is the filter of the list.
     */
    override fun isFilterApplied(): Boolean = hasSelectedCity()

    override fun hasVendors(): Boolean = !vendors.isNullOrEmpty()

    override fun hasMorePages(): Boolean = !isLastPage

    /**
     * The text of the city search box: the place searched.
     */
    override fun getQuery(): String? = locationName

    override fun showFilters() = view.showFilters()

    // -------------------------------------------------------------------------------------------
    // VendorListView - navigation
    // -------------------------------------------------------------------------------------------

    override fun refresh() {
        refreshVendors()
    }

    override fun scrollToTop() {
        view.scrollToTop()
    }

    override fun openVendor(url: String) {
        view.openVendor(url)
    }

    override fun openLink(url: String) {
        view.openLink(url)
    }

    fun openWebView(url: String) {
        view.openWebView(url)
    }

    override fun hideFilters() {
        plannerDeepNavigationController.resetNavigation()
    }

    override fun onUserChanged(loggedIn: Boolean) {
        initChat()
    }

    override fun onResume() {
        initChat()
        setRefreshEnabled(false)
    }

    override fun onVendorClick(position: Int) {
        // Position is shifted by one because of the list header
        val vendor = getVendor(position - 1)
        if (vendor != null) {
            // Vendors without tracking parameters are still opened; they just skip click tracking.
            val trackingParams = vendor.trackingParams
            if (trackingParams != null) {
                // Copies each click field into a new Click, so the tracking object is built from
                // this vendor's own values.
                val click = Click(
                    trackingParams.click?.companyId,
                    trackingParams.click?.storeFrontId,
                    trackingParams.click?.originId,
                    trackingParams.click?.category,
                    trackingParams.click?.action,
                    trackingParams.click?.label,
                    trackingParams.click?.value,
                    trackingParams.click?.nonInteractor,
                    trackingParams.click?.customDimensions
                )
                trackProvidersClick(ProvidersTrackingParams(click), vendor.trackingClicks)
            }
            // Opens the vendor only when its URL passes openVendorUrl's check.
            openVendorUrl(vendor)
        }
    }

    /**
     * Each argument is handled independently: tracking runs when params are present, and the web
     * view opens when a URL is present.
     */
    override fun trackVendorClick(url: String?, trackingParams: ProvidersTrackingParams?) {
        trackingParams?.let { trackVendorClickEvent(it) }
        url?.let { openWebView(it) }
    }

    /**
     * Patterns.WEB_URL rejects strings that are not web addresses, so a malformed vendor URL is
     * silently ignored.
     */
    private fun openVendorUrl(vendor: Provider.Vendor) {
        val url = vendor.url
        if (url != null && !url.isEmpty() && Patterns.WEB_URL.matcher(url).matches()) {
            view.openVendor(url)
        }
    }

    // -------------------------------------------------------------------------------------------
    // Favorites
    // -------------------------------------------------------------------------------------------

    private class FavoriteResultHandler(
        private val vendor: Provider.Vendor,
        private val onSuccess: (() -> Unit)?,
        private val onError: (() -> Unit)?
    ) : Consumer<Result<Boolean, ErrorResponse>> {

        /**
         * On success, marks the vendor object as a favorite in place, so the list shows the change
         * without a reload, then runs the optional callback. A failure only runs the error
         * callback.
         */
        @Throws(Exception::class)
        override fun accept(result: Result<Boolean, ErrorResponse>) {
            when (result) {
                is Success -> {
                    vendor.isFavorite = true
                    onSuccess?.invoke()
                }

                is Failure -> {
                    onError?.invoke()
                }
            }
        }
    }

    /**
     * position indexes the vendors list only, not the extra rows that getVendor also serves.
     */
    override fun saveVendorAt(
        position: Int,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        val vendor: Provider.Vendor? = vendors?.get(position)
        if (vendor != null) {
            val vendorId = vendor.companyId ?: ""
            // The register type comes from the last impression data kept in nativeData; before any
            // impression it is sent empty, as is a missing company id.
            val registerType = nativeData?.reduced ?: ""
            addVendorToFavoritesUseCase.execute(vendorId, registerType, sectorId, "vendor")
                .subscribeOn(getSubscribeScheduler())
                .observeOn(getObserveScheduler())
                .subscribe(FavoriteResultHandler(vendor, onSuccess, onError))
                .addTo(disposables)
        }
    }

    // -------------------------------------------------------------------------------------------
    // Loading
    // -------------------------------------------------------------------------------------------

    private fun fetchVendors(mode: SearchMode, query: Map<String, Any>) {
        // Requests made while one is already in flight are dropped, not queued. isLoading is
        // cleared only by applyMetadata or onMetadataError.
        if (!isLoading) {
            // Stays true until the response proves there are more pages, so loadMore cannot fire
            // for the old search in the meantime.
            isLastPage = true
            isLoading = true
            searchMode = mode
            // The full loading indicator is shown only when nothing is displayed yet; otherwise
            // the current list stays visible during the request.
            if (vendors.isNullOrEmpty()) {
                view.showLoading()
            }
            pageNumber = STARTING_PAGE
            searchQuery = query
            val newQuery = query.toNewQuery()
            // These callbacks are used only for the first page. Unlike the paging callbacks, they
            // also refresh chat and update the loading and retry views.
            val onSuccess: (DirectoryVendorMetadata) -> Unit = { value ->
                applyMetadata(value)
                trackImpressions(value)
                initChat()
                view.hideLoading()
                view.showRetry()
            }
            // The error is shown as a connection error or as a general failure, with a status line
            // from LogFormatter.
            val onError: (ErrorResponse) -> Unit = { error ->
                onMetadataError(error, true)
                view.hideLoading()
                val isConnectionError = networkManager.isConnectionError(error)
                view.showStatus(
                    isConnectionError,
                    LogFormatter().formatStatus(!isConnectionError, "VendorsPresenter", error.message)
                )
            }
            // URL mode sends the page, URL and geo id taken from the converted query. When
            // toNewQuery changed the map, the filter lists are read from the original query and
            // sent separately; otherwise the converted query is sent as it is.
            if (searchMode == SearchMode.URL) {
                fetchVendorsByUrl(
                    DirectoryVendorsUrlRequest(newQuery.page, newQuery.url, newQuery.geoPreferencesId),
                    onSuccess,
                    onError
                )
            } else if (query != newQuery) {
                fetchVendorsWithFilters(
                    query["faqs"] as? Iterable<Any>,
                    query["availability"] as? Iterable<Any>,
                    query["popularPriceRange"] as? Iterable<Any>,
                    query["capacityRange"] as? Iterable<Any>,
                    query["diversity"] as? Iterable<Any>,
                    newQuery,
                    onSuccess,
                    onError
                )
            } else {
                fetchVendorsByQuery(newQuery, onSuccess, onError)
            }
        }
    }

    /**
     * Builds the next page's query from the stored one and stores it, so the page after that is
     * built from it in turn.
     */
    private fun loadVendors(page: Int) {
        if (!isLoading) {
            isLoading = true
            val query = nextPageQuery(searchQuery, page)
            searchQuery = query
            val newQuery = query.toNewQuery()
            val onSuccess: (DirectoryVendorMetadata) -> Unit = { result ->
                incrementPage(result)
                applyMetadata(result)
                trackImpressions(result)
            }
            val onError: (ErrorResponse) -> Unit = { error ->
                onMetadataError(error, false)
            }
            // Only URL mode has its own route. Filter lists are not passed separately when paging,
            // unlike fetchVendors.
            when (searchMode) {
                SearchMode.URL -> fetchVendorsByUrl(
                    DirectoryVendorsUrlRequest(newQuery.page, newQuery.url, newQuery.geoPreferencesId),
                    onSuccess,
                    onError
                )

                else -> fetchVendorsByQuery(newQuery, onSuccess, onError)
            }
        }
    }

    /**
     * Shares fetchVendors' guard, so it does nothing while another load is running.
     */
    private fun loadDefaultVendors() {
        fetchVendors(SearchMode.DEFAULT, buildCurrentCityQuery())
    }

    /**
     * A null mode means a first load and uses the default query from the last saved city. A number
     * means the session city is sent with that mode.
     */
    private fun loadCityVendors(mode: Int?) {
        locationName = computeLocationName()
        val query = getSearchParams().toMutableMap()
        if (mode == null) {
            query.putAll(buildDefaultQuery())
        } else {
            query.putAll(buildCityQuery(VendorsSession.city, null, null, mode))
            // With native catalog enabled, province and town keys are removed when the city lacks
            // them, or when there is no city at all, so no empty ids from the current parameters
            // remain.
            if (flagSystemManager.isNativeCatalogEnabled()) {
                val city = VendorsSession.city
                if (city != null) {
                    if (city.regionId == null) {
                        query.remove("id_provincia")
                    }
                    if (city.townId == null) {
                        query.remove("id_poblacion")
                    }
                } else {
                    query.remove("id_provincia")
                    query.remove("id_poblacion")
                }
            }
        }
        fetchVendors(SearchMode.CITY, query)
    }

    // -------------------------------------------------------------------------------------------
    // Networking
    // -------------------------------------------------------------------------------------------

    private class VendorsResultHandler(
        private val onSuccess: (DirectoryVendorMetadata) -> Unit,
        private val onError: (ErrorResponse) -> Unit
    ) : Consumer<Result<DirectoryVendorMetadata, ErrorResponse>> {

        /**
         * Passes the value of a Success to onSuccess and the error of a Failure to onError; a
         * result of any other type is ignored.
         */
        @Throws(Exception::class)
        override fun accept(result: Result<DirectoryVendorMetadata, ErrorResponse>) {
            when (result) {
                is Success -> onSuccess(result.value)
                is Failure -> onError(result.error)
            }
        }
    }

    /**
     * Each of the three fetch methods subscribes on the subscribe scheduler, delivers on the
     * observe scheduler and registers its disposable, so callbacks reach the view on the observe
     * scheduler and the request is released with the presenter's disposables.
     */
    private fun fetchVendorsWithFilters(
        faqs: Iterable<Any>?,
        availability: Iterable<Any>?,
        popularPriceRange: Iterable<Any>?,
        capacityRange: Iterable<Any>?,
        diversity: Iterable<Any>?,
        query: Map<String, Any>,
        onSuccess: (DirectoryVendorMetadata) -> Unit,
        onError: (ErrorResponse) -> Unit
    ) {
        getDirectoryVendorsUseCase.executeWithFilters(
            faqs, availability, popularPriceRange, capacityRange, diversity, query,
            DirectoryVendorMetadata::class
        )
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe(VendorsResultHandler(onSuccess, onError))
            .addTo(disposables)
    }

    private fun fetchVendorsByQuery(
        query: Map<String, Any>,
        onSuccess: (DirectoryVendorMetadata) -> Unit,
        onError: (ErrorResponse) -> Unit
    ) {
        getDirectoryVendorsUseCase.execute(query, DirectoryVendorMetadata::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe(VendorsResultHandler(onSuccess, onError))
            .addTo(disposables)
    }

    private fun fetchVendorsByUrl(
        request: DirectoryVendorsUrlRequest,
        onSuccess: (DirectoryVendorMetadata) -> Unit,
        onError: (ErrorResponse) -> Unit
    ) {
        getDirectoryVendorsUseCase.executeWithUrl(request, DirectoryVendorMetadata::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe(VendorsResultHandler(onSuccess, onError))
            .addTo(disposables)
    }

    // -------------------------------------------------------------------------------------------
    // Query builders
    // -------------------------------------------------------------------------------------------

    private fun buildDefaultQuery(): Map<String, Any> {
        // Also resets pageNumber, so calling this on its own starts from the first page.
        pageNumber = STARTING_PAGE
        val city = geolocationManager.getLastSelectedCity()
        // Uses the last saved city's region and sets mode 2 only when that city has a town id;
        // otherwise the mode is null.
        return buildQuery(
            sectorId, groupId, city?.regionId, null, null, null, null,
            null, pageNumber, if (city?.townId != null) 2 else null, getGeoSearchTerm()
        )
    }

    private fun buildCurrentCityQuery(): Map<String, Any> =
        buildCityQuery(VendorsSession.city, null, null, 2)

    /**
     * Page and geo term always come from the current pageNumber and the stored geo preferences id.
     * The city ids are null when no city is given.
     */
    private fun buildCityQuery(
        city: Provider.City?,
        latitude: String?,
        longitude: String?,
        mode: Int
    ): Map<String, Any> {
        return buildQuery(
            sectorId, groupId, city?.regionId, city?.townId, city?.geozoneId,
            null, latitude, longitude, pageNumber, mode, getGeoSearchTerm()
        )
    }

    private fun getGeoSearchTerm(): String = geolocationManager.getGeoPreferencesId()

    // -------------------------------------------------------------------------------------------
    // Metadata application
    // -------------------------------------------------------------------------------------------

    private fun incrementPage(metaData: DirectoryVendorMetadata) {
        // A later page with no items leaves pageNumber as it is, so the next loadMore asks for the
        // same page again.
        val items = metaData.items
        if (items != null && items.isNotEmpty()) {
            pageNumber++
        }
    }

    /**
     * The order matters: totalItems must be set and the page appended before updateEmptyState,
     * which compares the vendor count with totalItems to decide whether this is the last page.
     */
    private fun applyMetadata(metaData: DirectoryVendorMetadata) {
        VendorsSession.isBroadSearch = metaData.isBroadSearch
        setPageTitle(metaData.pageTitle ?: "")
        isLoading = false
        totalItems = metaData.totalItems ?: 0
        if (flagSystemManager.isNativeCatalogEnabled()) {
            // With native catalog enabled, the server decides the sector and group, and missing
            // values become empty strings.
            sectorId = metaData.sectorId ?: ""
            groupId = metaData.groupId ?: ""
        }
        banner = metaData.banner
        val items = metaData.items
        appendVendors(items)
        buildSuggestVendors(metaData)
        extractSpotlight(metaData)
        updateEmptyState(items)
        view.setTitle(title)
        val location = metaData.location
        if (location != null) {
            // A location returned by the server replaces the selected city in both the session and
            // storage.
            saveCity(location)
        }
        geolocationManager.saveGeoPreferencesId(metaData.geoPreferencesId)
        val entries = HeaderListBuilder().build(plannerDeepNavigationController.getNavigationEntries())
        webUtils.showItems(entries)
        // The most specific name wins: geozone, then town, then region. If none is set the name is
        // empty, not null.
        locationName = ""
        if (!metaData.geozoneName.isNullOrEmpty()) {
            locationName = metaData.geozoneName
        } else if (!metaData.townName.isNullOrEmpty()) {
            locationName = metaData.townName
        } else if (!metaData.regionName.isNullOrEmpty()) {
            locationName = metaData.regionName
        }
    }

    /**
     * Keeps the presenter title and the shared session title in step.
     */
    fun setPageTitle(title: String) {
        this.title = title
        VendorsSession.title = title
    }

    /**
     * Always leaves vendors as a list, even for an empty response, so hasVendors and itemCount see
     * an empty list instead of null.
     */
    private fun appendVendors(vendorsList: List<Provider.Vendor>?) {
        if (vendors == null) {
            vendors = ArrayList()
        }
        if (!vendorsList.isNullOrEmpty()) {
            vendors?.addAll(vendorsList)
        }
    }

    /**
     * Suggestions mark the list as finished. The rows are laid out as a header, the suggested
     * vendors, an optional button, an optional near title and the near items. For example, 3
     * items, a valid button, a near title and 2 near items give 8 rows.
     */
    private fun buildSuggestVendors(metaData: DirectoryVendorMetadata) {
        val suggestItems = metaData.suggest?.items
        val suggestTitle = metaData.suggest?.title
        val icon = metaData.suggest?.icon
        if (!suggestItems.isNullOrEmpty()) {
            isLastPage = true
            // extraVendors is built from the suggest items only when it does not exist yet.
            if (extraVendors == null) {
                val tempList = ArrayList<Provider.Vendor>()
                tempList.addAll(suggestItems)
                extraVendors = tempList
            }

            // Header
            var vendor = Provider.Vendor()
            vendor.pinLocationText = suggestTitle
            vendor.pinLocationIcon = icon
            // The header is a vendor that only carries the title and icon, inserted at index 0 so
            // it sits before the suggested vendors.
            extraVendors?.add(0, vendor)

            // Suggest button
            val button = metaData.suggest?.button
            if (button?.isValid == true) {
                vendor = Provider.Vendor()
                vendor.suggestButton = button
                extraVendors?.add(vendor)
            }

            // Near title
            val nearTitle = metaData.suggest?.near?.title
            if (!nearTitle.isNullOrEmpty()) {
                vendor = Provider.Vendor()
                vendor.suggestNearTitle = nearTitle
                extraVendors?.add(vendor)
            }

            // Near items
            val nearItems = metaData.suggest?.near?.items
            if (nearItems != null) {
                for (item in nearItems) {
                    vendor = Provider.Vendor()
                    vendor.suggestNearItem = Provider.Vendor.Item(item.title, item.counter, item.url)
                    extraVendors?.add(vendor)
                }
            }
        }
    }

    /**
     * A missing or empty spotlight leaves the previous items untouched.
     */
    private fun extractSpotlight(metaData: DirectoryVendorMetadata) {
        val items = metaData.spotlight?.items
        if (items != null && items.isNotEmpty()) {
            spotlightItems = items.toMutableList()
        }
    }

    // -- List management -------------------------------------------------------------------------

    private fun updateEmptyState(vendorsList: List<Provider.Vendor>?) {
        // A null list means no usable result. An empty page, or a vendor list that has reached
        // totalItems, ends paging; otherwise more pages can be loaded.
        if (vendorsList == null) {
            showEmptyState()
        } else {
            view.clearTabs()
            view.showContent()
            if (vendorsList.isEmpty()) {
                isLastPage = true
                view.hideContent()
            } else if (vendors != null && vendors!!.size == totalItems) {
                isLastPage = true
                view.hideContent()
            } else {
                isLastPage = false
            }
        }
    }

    /**
     * Resets totalItems as well, so itemCount no longer waits for vendors and counts only the
     * suggested rows.
     */
    private fun showEmptyState() {
        isLastPage = true
        totalItems = 0
        view.hideContent()
        view.clearTabs()
        view.showContent()
    }

    // -------------------------------------------------------------------------------------------
    // Location helpers
    // -------------------------------------------------------------------------------------------

    private fun computeLocationName(): String? {
        // A name is given only for a selected city that is neither near-to-me nor remove-filters.
        // The town name is preferred over the region name when present.
        var name: String? = null
        if (hasSelectedCity()) {
            val city = VendorsSession.city
            if (city != null) {
                val nearToMe = city.nearToMe ?: false
                val removeFilters = city.removeFilters ?: false
                if (!nearToMe && !removeFilters) {
                    name = city.regionName
                    if (!city.townName.isNullOrEmpty()) {
                        name = city.townName
                    }
                }
            }
        }
        return name
    }

    /**
     * Storage is the source of truth, and the session copy is overwritten on each check.
     */
    private fun syncSessionCity() {
        VendorsSession.city = geolocationManager.getLastSelectedCity()
    }

    /**
     * Writes to both places, so hasSelectedCity's later sync reads back the same city.
     */
    private fun saveCity(city: Provider.City?) {
        VendorsSession.city = city
        geolocationManager.saveLastSelectedCity(city)
    }

    private fun clearCitySelection() {
        VendorsSession.city = null
        geolocationManager.clearSelectedCity()
    }

    // -- City group -------------------------------------------------------------------------------

    private fun onCityGroupLoaded(
        cityGroup: Provider.CityGroup,
        query: String?,
        requestFocus: Boolean
    ) {
        // Marks every returned city as clickable before handing them to the search box. A null
        // item list is treated as empty.
        for (city in cityGroup.items.orEmpty()) {
            city.isClickable = true
        }
        citySearchBoxListener?.onCitiesLoaded(cityGroup.items.orEmpty(), query, requestFocus)
    }

    /**
     * Closes the search box's loading state with an empty result instead of leaving it waiting.
     */
    private fun onCitiesError(error: Throwable) {
        error.printStackTrace()
        citySearchBoxListener?.onCitiesLoaded(emptyList(), null, false)
    }

    // -------------------------------------------------------------------------------------------
    // Error handlers
    // -------------------------------------------------------------------------------------------

    private fun onMetadataError(
        error: Throwable,
        isFirstPage: Boolean
    ) {
        // Clears isLoading so the next request can start. Both branches end in showEmptyState,
        // which resets totalItems and ends paging.
        error.printStackTrace()
        isLoading = false
        if (isFirstPage) {
            showEmptyState()
        } else {
            updateEmptyState(null)
        }
    }

    // -------------------------------------------------------------------------------------------
    // Chat
    // -------------------------------------------------------------------------------------------

    private fun initChat() {
        // Chat is refreshed only when a chat view was given.
        if (chatView != null) {
            nativeChatManager.refresh()
        }
    }

    // -------------------------------------------------------------------------------------------
    // Tracking
    // -------------------------------------------------------------------------------------------

    private fun trackImpressions(metaData: DirectoryVendorMetadata) {
        // Impressions are sent only when the tracking info converts to NativeDataTracking.
        val trackingInfo = metaData.trackingInfo
        if (trackingInfo != null) {
            val tracking: NativeDataTracking? = trackingInfo.convert(NativeDataTracking::class)
            if (tracking != null) {
                // Keeping this data lets later vendor clicks and favorites reuse the page's title,
                // path and dimensions.
                nativeData = tracking
                trackImpressionNative(
                    ImpressionNativeDataTracking(
                        tracking.title,
                        tracking.url,
                        tracking.path,
                        tracking.reduced,
                        tracking.customDimensions,
                        tracking.contentGroups,
                        metaData.trackImpressions
                    )
                )
            }
        }
    }

    private fun trackImpressionNative(tracking: NativeDataTracking) {
        analyticsUtils.trackInWebView(tracking.javascript)
    }

    private fun trackVendorClickEvent(trackingParams: ProvidersTrackingParams) {
        setOriginCookie(trackingParams)
        trackingParams.click?.let { saveStoreFrontCookie(it.storeFrontId) }
        trackingParams.click?.let { click ->
            analyticsUtils.trackInWebView(
                GoogleAnalyticsEvent(
                    click.category,
                    click.action,
                    click.label,
                    click.value,
                    click.nonInteractor
                ).javascript
            )
        }
    }

    private fun trackProvidersClick(
        trackingParams: ProvidersTrackingParams,
        trackCode: String?
    ) {
        setOriginCookie(trackingParams)
        trackingParams.click?.let { saveStoreFrontCookie(it.storeFrontId) }
        if (!trackCode.isNullOrEmpty()) {
            trackClickNative(trackCode)
        }
    }

    private fun trackClickNative(trackCode: String) {
        // Before any impression there is no native data, so the click is not tracked.
        val currentNativeData = nativeData ?: return
        trackClickNativeData(
            ClickNativeDataTracking(
                currentNativeData.title,
                currentNativeData.url,
                currentNativeData.path,
                currentNativeData.reduced,
                currentNativeData.customDimensions,
                currentNativeData.contentGroups,
                trackCode
            )
        )
    }

    private fun trackClickNativeData(nativeDataTracking: ClickNativeDataTracking) {
        analyticsUtils.trackInWebView(nativeDataTracking.javascript)
    }

    // -------------------------------------------------------------------------------------------
    // JS tracking & cookies
    // -------------------------------------------------------------------------------------------

    private fun setOriginCookie(trackingParams: ProvidersTrackingParams) {
        val originIdTemp = trackingParams.click?.originId
        // An empty or missing origin id is made null, which the string template writes as the
        // literal text null in the script call.
        val originIdFinal: String? = if (originIdTemp.isNullOrEmpty()) null else originIdTemp
        analyticsUtils.trackInWebView("setZOrigen($originIdFinal);")
    }

    private fun saveStoreFrontCookie(storeFrontId: String?) {
        // Only a non-empty storefront id is stored, under the name ie on the endpoints domain.
        if (!storeFrontId.isNullOrEmpty()) {
            try {
                val domain = endpointsConfig.domain
                cookiesManager.setCookie(domain, "ie", storeFrontId)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    /** Sets the AB-test cookie on the domain (called once from init) */
    private fun setAbTestCookie() {
        // The JSON value is URL-encoded with utf-8 before being stored under _pb_ss_exp; the
        // encoding exception is only logged.
        try {
            val domain = endpointsConfig.domain
            val abt = URLEncoder.encode("{\"ABTestVendorNativeCatalog\":1}", "utf-8")
            cookiesManager.setCookie(domain, "_pb_ss_exp", abt)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Every new search resets pageNumber to this value.
         */
        private const val STARTING_PAGE = 1
    }
}
