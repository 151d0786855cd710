/*
 * Shows a vendor listing screen inside an app bar fragment that can also host web content. The
 * factory methods pack title, group, sector, deep link, broad search and country into the
 * arguments, and onCreate reads them back into a VendorsPresenter. onCreateView then builds the
 * toolbar and the list and asks the presenter for the first vendors. The presenter calls back
 * through the view interfaces to set titles, show or hide loading, open URLs and apply filter
 * results, while the fragment forwards scroll, refresh, click and navigation events to it. Filter
 * state lives in the shared VendorFilters object, which navigation events reset or clear. The
 * presenter must already be assigned by onCreate, because the view, pause and click paths read it
 * without checking.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationLabels
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.databinding.FragmentVendorsBinding
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.AppBarWebFragment
import net.wellavik.launcher.presentation.core.DeepNavigationListener
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager2
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.providers.ProvidersTabView
import net.wellavik.launcher.presentation.screens.providers.VendorListView
import net.wellavik.launcher.presentation.screens.providers.vendors.adapter.VendorsAdapter
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.android.extensions.dpToPx
import net.wellavik.libraries.android.extensions.getDrawableCompat
import net.wellavik.libraries.android.extensions.prepareList
import net.wellavik.libraries.android.extensions.refreshList
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.utils.KeyboardManager
import net.wellavik.planner.ui.views.check.CheckView
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import ar.com.casamientos.launcher.R
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * Displays the vendor list with its toolbar filter button.
 */
class VendorsFragment : AppBarWebFragment(), ProvidersTabView, VendorsView, DeepNavigationListener, NavigationLabels {
    /**
     * Each argument key is the fully qualified class name plus a suffix, for example the class
     * name followed by ".groupId".
     */
    companion object {

        @JvmField
        val PARAM_TITLE: String = VendorsFragment::class.java.name + ".title"

        @JvmField
        val PARAM_GROUP_ID: String = VendorsFragment::class.java.name + ".groupId"

        @JvmField
        val PARAM_SECTOR_ID: String = VendorsFragment::class.java.name + ".sectorId"

        @JvmField
        val PARAM_DEEP_LINK: String = VendorsFragment::class.java.name + ".deepLink"

        @JvmField
        val PARAM_BROAD_SEARCH: String = VendorsFragment::class.java.name + ".broadSearch"

        @JvmField
        val PARAM_COUNTRY_ID: String = VendorsFragment::class.java.name + ".countryId"

        /**
         * Configure [PARAM_GROUP_ID] for Vendors Fragment
         */
        fun newInstance(title: String?, groupId: String?, sectorId: String?, deepLink: String?, countryId: String, chatManager: ChatView?) = VendorsFragment().apply {
            // Broad search is passed as null here. chatManager goes into a field rather than the
            // bundle, so a fragment rebuilt from its arguments alone starts with it null.
            arguments = createArguments(title, groupId, sectorId, deepLink, null, countryId)
            this.chatManager = chatManager
        }

        /**
         * Configure [PARAM_BROAD_SEARCH] for Vendors Fragment
         */
        fun newInstance(broadSearch: String?, countryId: String, chatManager: ChatView?) = VendorsFragment().apply {
            // The broad search text is used both as the title and as the broad search value, and
            // group, sector and deep link are null.
            arguments = createArguments(broadSearch, null, null, null, broadSearch, countryId)
            this.chatManager = chatManager
        }

        /**
         * Null values are stored as null. onCreate reads every key with a default of "", so a null
         * groupId reaches the presenter as "".
         */
        fun createArguments(
            title: String?,
            groupId: String?,
            sectorId: String?,
            deepLink: String?,
            broadSearch: String?,
            countryId: String?
        ) = Bundle().apply {
            putString(PARAM_TITLE, title)
            putString(PARAM_GROUP_ID, groupId)
            putString(PARAM_SECTOR_ID, sectorId)
            putString(PARAM_DEEP_LINK, deepLink)
            putString(PARAM_BROAD_SEARCH, broadSearch)
            putString(PARAM_COUNTRY_ID, countryId)
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. View-touching methods go through ?. so
     * calls made while no view exists do nothing.
     */
    private var binding: FragmentVendorsBinding? = null
    /**
     * Only created when the expanded filters flag is on. Without it, updateFilterButton computes
     * the label but has no button to apply it to.
     */
    private var filterButton: Button? = null
    /**
     * Assigned in onCreate. Reading it earlier throws, which is why the title getters check
     * isInitialized.
     */
    lateinit var vendorsPresenter: VendorListView
    private var adapter: VendorsAdapter? = null
    private var navigator: ProvidersNavigator? = null
    /**
     * Running sum of the list's vertical scroll deltas, passed to setWebViewTopOffset only while
     * the new listing flag is off.
     */
    private var scrollOffset: Int = 0
    private var chatManager: ChatView? = null

    /**
     * Koin resolves these injected dependencies lazily, on first access.
     */
    private val webviewPresenter by inject<WebViewLocationHelper>()
    private val plannerDeepNavigation by inject<PlannerDeepNavigation>()
    private val environmentProvider by inject<UrlProvider>()
    private val userStateProvider by inject<UserStateManager>()
    private val userDomainProvider by inject<UserProvider>()
    private val utilsProvider by inject<WebUtils>()
    private val preferencesProvider by inject<PreferencesStore>()
    private val eventsProvider by inject<SharedEvents>()

    /**
     * Built on first use and only when the host is an AppCompatActivity. Kotlin's lazy caches the
     * result, including null, for the fragment's lifetime. The two trailing callbacks post the
     * login JSON and the user name as LiveEvents on the shared events.
     */
    private val loginDialog: LoginDialogManager? by lazy {
        val dialogActivity = activity as? AppCompatActivity
        dialogActivity?.let { activity: AppCompatActivity ->
            LoginDialogManager2(
                activity,
                environmentProvider,
                get<NetworkManager>(),
                userDomainProvider,
                getFlagSystemManager(),
                get<MoreMenuProvider>(),
                get<CommonWebUtils>(),
                utilsProvider,
                preferencesProvider,
                get<KeyboardManager>(),
                { jsonString: String -> eventsProvider.loginJsonEvent().postValue(LiveEvent(jsonString)) },
                { name: String -> eventsProvider.userNameEvent().postValue(LiveEvent(name)) })
        }
    }

    /**
     * Reading this before onCreate throws, because the presenter is lateinit.
     */
    override fun getVendorListView(): VendorListView = vendorsPresenter

    /**
     * groupId of the presenter, if it is set
     */
    override val primaryTitle: String
        // Title getters can be called before onCreate assigns the presenter, so they return ""
        // until then instead of throwing.
        get() = if (::vendorsPresenter.isInitialized) vendorsPresenter.groupId else ""

    /**
     * Only forwarded while this fragment is the current deep navigation screen, so calls from
     * onPause, hideTabs and navigation events are dropped while another screen is on top.
     */
    override fun showLoadingEvent() {
        if (isCurrentFragment)
            super.showLoadingEvent()
    }

    override fun onNavigationShown() {
        if (isCurrentFragment)
            super.onNavigationShown()
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-runs onNavigationShown, which is subject to the same current-screen
        // check.
        onNavigationShown()
    }

    override fun onPause() {
        // The city search is cleared before the base pause runs.
        vendorsPresenter.clearCitySearch()
        showLoadingEvent()
        super.onPause()
    }

    /**
     * sectorId of the presenter, if it is set
     */
    override val secondaryTitle: String
        get() = if (::vendorsPresenter.isInitialized) vendorsPresenter.sectorId else ""

    /**
     * title of the presenter, if it is set
     */
    override val iconName: String
        get() = if (::vendorsPresenter.isInitialized) vendorsPresenter.title else ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // The cast throws under any host other than MainActivity, but appBarOffset below is
            // still set to 56dp.
            webViewPresenter = (activity as MainActivity).viewModel as? WebViewViewport
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Set even when the presenter cast above fails, so the app bar offset is always 56dp
        // converted to pixels.
        appBarOffset = dpToPx(56f).toFloat()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ProvidersNavigator. Otherwise attaching fails at once,
        // with a message naming the context.
        navigator = try {
            context as ProvidersNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProvidersNavigator!")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle throws. A missing or null value under any key becomes "".
        val vendorsArguments = arguments ?: throw IllegalArgumentException("Missing arguments to start the VendorsFragment!")
        val groupId = vendorsArguments.getString(PARAM_GROUP_ID, "")
        val sectorId = vendorsArguments.getString(PARAM_SECTOR_ID, "")
        val title = vendorsArguments.getString(PARAM_TITLE, "")
        val deepLink = vendorsArguments.getString(PARAM_DEEP_LINK, "")
        val broadSearch = vendorsArguments.getString(PARAM_BROAD_SEARCH, "")
        val countryId = vendorsArguments.getString(PARAM_COUNTRY_ID, "")

        // Each bare get() is resolved by Koin from the parameter type it fills. chatManager may
        // still be null here.
        vendorsPresenter = VendorsPresenter(this,
            groupId,
            sectorId,
            title,
            deepLink,
            broadSearch,
            countryId,
            get(),
            webviewPresenter,
            plannerDeepNavigation,
            chatManager,
            get(),
            environmentProvider,
            userDomainProvider,
            getFlagSystemManager(),
            utilsProvider,
            get()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call runs for its side effects, and its returned view is discarded in favour of
        // the binding's root.
        super.onCreateView(inflater, container, savedInstanceState)
        val vendorsBinding = FragmentVendorsBinding.inflate(inflater, container, false)
        val rootView = vendorsBinding.rootView
        // Hands the root, app bar and toolbar to the base class, which exposes the toolbar that
        // setupToolbarButtons uses.
        bindViews(vendorsBinding.rootView, vendorsBinding.appBar, vendorsBinding.toolbar)
        binding = vendorsBinding
        // A city chosen elsewhere is handed over through webviewPresenter and then cleared there,
        // so it is applied to only one listing.
        if (getFlagSystemManager().isExpandedFiltersEnabled()) {
            val city = webviewPresenter.selectedCity
            city?.also {
                vendorsPresenter.setCity(it)
            }
            webviewPresenter.selectedCity = null
        }
        // Order matters here. The toolbar must exist before updateFilterButton, which needs
        // filterButton. The adapter must be attached before loadInitialVendors delivers results.
        setupToolbarButtons()
        setupRecyclerView()
        vendorsPresenter.loadInitialVendors()
        updateFilterButton(0)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Saves three presenter values under plain keys. onCreate, as shown, rebuilds the presenter
     * from the arguments only.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        vendorsPresenter.also { presenter ->
            outState.putString("title", presenter.title)
            outState.putString("sectorId", presenter.sectorId)
            outState.putString("deepLink", presenter.deepLink)
        }
    }

    override fun showRetry() {
        // Rebinds every row before refreshing the list itself.
        adapter?.notifyDataSetChanged()
        binding?.recyclerView?.let {
            it.refreshList()
        }
    }

    /**
     * The root view is null while no view exists, and the base method receives it as such.
     */
    override fun showStatus(isLoading: Boolean, trackingInfo: String) {
        // The presenter is cast to RetryListener, which throws if it does not implement it.
        super.showConnectionError(binding?.rootView, vendorsPresenter as RetryListener, isLoading, trackingInfo)
    }

    /**
     * Shows the loading overlay over the list until the presenter shows the content.
     */
    override fun showLoading() = applyLoadingMargins(0, 0)

    /**
     * Hides only the adapter's loading footer, because hideLoading does no more than that.
     */
    override fun hideContent() = hideLoading()

    override fun clearTabs() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Passing a count of 0 resets the button to its plain label and "empty" styling.
     */
    override fun clearFilters() = updateFilterButton(0)

    override fun hideTabs() {
        super.hideTabs()
        // Hiding the tabs or the fragment resets only the selection. onNavigationReset below clears
        // VendorFilters entirely.
        VendorFilters.resetSelection()
        showLoadingEvent()
    }

    /**
     * Refresh stays disabled until the user drags the list or the app bar moves from its expanded
     * position.
     */
    override fun onNavigationHidden() {
        super.onNavigationHidden()
        vendorsPresenter.setRefreshEnabled(false)
        VendorFilters.resetSelection()
        showLoadingEvent()
    }

    /**
     * Unlike hiding, a reset wipes all of VendorFilters, not only the selection.
     */
    override fun onNavigationReset() {
        super.onNavigationReset()
        VendorFilters.clear()
        showLoadingEvent()
    }

    /**
     * Does nothing when the context is not an Activity, including when the fragment is detached.
     * The dialog is posted to the UI thread.
     */
    fun showEnableGpsDialog() {
        (context as? Activity)?.let { activity ->
            activity.runOnUiThread(GpsDialogRunnable(activity))
        }
    }

    /**
     * Reloads the vendors through the presenter.
     */
    fun onRetry() {
        vendorsPresenter.refreshVendors()
    }

    /**
     * The presenter's groupId is copied into VendorFilters after the refresh, so the filter screen
     * opens on the same group.
     */
    override fun onRefresh() {
        vendorsPresenter.also { presenter ->
            presenter.refresh()
            VendorFilters.setGroupId(presenter.groupId)
        }
        onNavigationShown()
    }

    /**
     * The menu is cleared first, because inflating it again would otherwise add a second filter
     * item.
     */
    fun recreateToolbar() {
        toolbar?.menu?.clear()
        setupToolbarButtons()
    }

    override fun hideLoading() {
        adapter?.hideLoadingFooter()
    }

    /**
     * Sets both the plain title view and the collapsing layout's title, whichever of them is
     * visible.
     */
    override fun setTitle(title: String?) {
        binding?.apply {
            toolbarTitle.text = title
            toolbarLayout.title = title
        }
    }

    /**
     * Applies filter results. The city from VendorFilters is synced first. A "url" key makes the
     * presenter load that URL directly, and its value is cast to String. Any other map is copied
     * and applied. The button count is updated in both cases.
     */
    override fun setAnalyticsParams(filters: Map<String, Any>, combined: Boolean) {
        vendorsPresenter.setCity(VendorFilters.getCity())
        if (filters.containsKey("url")) {
            vendorsPresenter.loadUrl(filters["url"] as String, false)
        } else {
            vendorsPresenter.applyFilters(filters.toMutableMap(), combined)
        }
        updateFilterCount(filters)
    }

    /**
     * clearAll is passed through as the combined flag.
     */
    override fun applySearchResult(result: Map<String, Any>, clearAll: Boolean) = setAnalyticsParams(result, clearAll)

    /**
     * The enable flag also sets the presenter's isFirstLoad, and the group is synced into
     * VendorFilters.
     */
    override fun setRefreshEnabled(enable: Boolean) {
        super.setRefreshEnabled(enable)
        vendorsPresenter.also { presenter ->
            presenter.isFirstLoad = enable
            VendorFilters.setGroupId(presenter.groupId)
            onNavigationShown()
        }
    }

    /**
     * With deep navigation the URL opens in the current tab. Otherwise it opens in tab index 1.
     */
    override fun openVendor(url: String) {
        if (getFlagSystemManager().isDeepNavigationEnabled)
            navigator?.openUrl(url, plannerDeepNavigation.getCurrentTabIndex())
        else
            navigator?.openUrl(url, 1)
    }

    /**
     * Same tab choice as openVendor.
     */
    override fun openLink(url: String) {
        if (getFlagSystemManager().isDeepNavigationEnabled)
            navigator?.openUrl(url, plannerDeepNavigation.getCurrentTabIndex())
        else
            navigator?.openUrl(url, 1)
    }

    override fun openWebView(url: String) {
        // Only the URL and the current tab index are passed. The first three arguments are null.
        navigator?.openScreen(null, null, null, url, plannerDeepNavigation.getCurrentTabIndex())
    }

    /**
     * Apply filters to DeepLinks
     * @param categoryId
     * @param subcategoryId
     * @param title
     * @param onlySectors
     */
    override fun applyFilter(categoryId: String?, subcategoryId: String?, title: String, onlySectors: Boolean) {
        // Acts only when both ids are non-empty. For example, categoryId "12" with a null
        // subcategoryId changes nothing. Otherwise it updates the title, VendorFilters and the
        // presenter, then reloads.
        if (!categoryId.isNullOrEmpty() && !subcategoryId.isNullOrEmpty()) {
            setTitle(title)
            VendorFilters.setGroupId(categoryId)
            VendorFilters.setSectorId(subcategoryId)
            VendorFilters.setTitle(title)
            vendorsPresenter.run {
                groupId = categoryId
                sectorId = subcategoryId
                setCity(VendorFilters.getCity())
                refreshVendors()
            }

            // For a sectors-only filter, the navigation stack is popped to its root under deep
            // navigation, and reset otherwise.
            if (onlySectors) {
                plannerDeepNavigation.also { navigation ->
                    if (getFlagSystemManager().isDeepNavigationEnabled) {
                        navigation.popToRoot()
                    } else
                        navigation.resetNavigation()
                }
            }
        }
    }

    /**
     * Sets up the toolbar navigation, the filter button or menu and the [R.id.filter] menu action
     */
    fun setupToolbarButtons() {
        // Nothing is set up while the fragment has no context.
        val context = context ?: return
        toolbar?.apply {
            setNavigationIcon(R.drawable.prism_ic_back)
            setNavigationOnClickListener {
                navigator?.navigateUp()
            }
            // Tapping the toolbar itself scrolls the list back to the top.
            setOnClickListener {
                scrollToTop()
            }
        }
        // In expanded mode the filter menu item shows the custom button as its action view.
        // Otherwise a plain filters menu is inflated.
        if (getFlagSystemManager().isExpandedFiltersEnabled()) {
            filterButton = createFilterButton(context).apply {
                setText(R.string.title_filter)
                setOnClickListener {
                    openFilters()
                }
                background = context.getDrawableCompat(R.drawable.selector_toolbar_filters_empty)
            }
            toolbar?.apply {
                // Only the end padding is set, which leaves a small gap after the button.
                setPadding(0, 0, context.resources.getDimensionPixelOffset(R.dimen.spacing_small), 0)
                inflateMenu(R.menu.extended_filters)
                menu.findItem(R.id.filter).actionView = filterButton
            }
        } else {
            toolbar?.inflateMenu(R.menu.filters)
        }
        // A filter item click opens the filters in either layout. In the expanded layout the
        // button's own listener does the same.
        toolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.filter) {
                openFilters()
                true
            } else false
        }
    }

    /**
     * Opens the filters screen
     */
    fun openFilters() {
        // The filters screen receives the presenter's current search params, its title and the
        // selected city.
        vendorsPresenter.also { presenter ->
            navigator?.openFilters(presenter.getSearchParams(), presenter.title, VendorFilters.getCity())
        }
    }

    /**
     * Creates the toolbar filter button
     * @param context [Context] used to build the button
     * @return the filter [Button]
     */
    fun createFilterButton(context: Context): Button {
        // The style is passed as defStyleRes. The 13sp text size set afterwards overrides any size
        // in that style.
        val filterButton = Button(context, null, 0, R.style.font_small_semibold).apply {
            isAllCaps = false
            gravity = Gravity.CENTER
            val spacingLarge = context.resources.getDimensionPixelOffset(R.dimen.spacing_large)
            val spacingSmall = context.resources.getDimensionPixelOffset(R.dimen.spacing_small)
            setPadding(spacingLarge, spacingSmall, spacingLarge, spacingSmall)
            textSize = 13f
        }
        return filterButton
    }

    /**
     * Shows the number of selected filters on the filter button
     * @param count number of selected filters
     */
    fun updateFilterButton(count: Int) {
        // A count of 3 yields the title_filter text followed by " 3". A count of 0 or less yields
        // the bare text with the "empty" colors and background.
        val context = context ?: return
        var menuTitle = context.getString(R.string.title_filter)
        if (count > 0)
            menuTitle += ' '.toString() + count.toString()
        filterButton?.apply {
            text = menuTitle
            val colorResource = if (count < 1) R.color.selector_color_accent_to_white else R.color.selector_color_white_to_dark
            val buttonResource = if (count < 1) R.drawable.selector_toolbar_filters_empty else R.drawable.selector_toolbar_filters_selected
            setBackgroundResource(buttonResource)
            // The fragment's context is named explicitly, because a bare context inside apply
            // would refer to the button.
            this@VendorsFragment.context?.let {
                setTextColor(ContextCompat.getColorStateList(it, colorResource))
            }
        }
    }

    /**
     * Sets up the vendor list, its scroll listeners and the app bar offset listener
     * @see [refreshTabs]
     */
    fun setupRecyclerView() {
        // Nothing is set up while no binding exists.
        val binding = binding ?: return
        binding.recyclerView.apply {
            prepareList()
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Starting a drag re-enables refresh, which onNavigationHidden may have
                    // disabled.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        vendorsPresenter.setRefreshEnabled(true)
                    }
                }

                override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(view, dx, dy)
                    // With the new listing, the web view offset no longer follows the list's
                    // scroll.
                    if (!getFlagSystemManager().isNewListingEnabled()) {
                        scrollOffset += dy
                        setWebViewTopOffset(scrollOffset)
                    }
                }
            })
        }

        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset != 0) {
                vendorsPresenter.setRefreshEnabled(true)
            }
        })

        refreshTabs()
    }

    /**
     * Creates the vendor list adapter and attaches it to the list
     */
    fun refreshTabs() {
        // A new adapter is built on every call and replaces the list's current one. It shares the
        // presenter and the flag settings read at that moment.
        val adapter = VendorsAdapter(vendorsPresenter, VendorCheckClickHandler(), userDomainProvider, getFlagSystemManager().isNewListingEnabled(), getFlagSystemManager().isCompactListingEnabled(), preferencesProvider)
        binding?.recyclerView?.adapter = adapter
        this.adapter = adapter
    }

    /**
     * Asks the presenter to show the filters
     */
    override fun showFilters() {
        vendorsPresenter.showFilters()
    }

    /**
     * Expands the app bar and scrolls the vendor list to the top
     */
    override fun scrollToTop() {
        // The app bar expands without animation, in the same step as the jump to position 0.
        binding?.run {
            appBar.setExpanded(true, false)
            recyclerView.scrollToPosition(0)
        }
    }

    val isCurrentFragment: Boolean
        get() {
            // Compares by identity with the deep navigation's current screen.
            return plannerDeepNavigation.getCurrentScreen() === this
        }

    /**
     * Counts the selected values of the extended filters in [map]
     */
    fun countSelectedFilters(map: Map<String, Any>): Int {
        // Only these five keys count, each adding its LinkedHashSet or ArrayList size. For
        // example, availability holding 2 items and faqs holding 1 gives 3. Values of any other
        // type add nothing.
        val countedFilters = listOf("availability", "faqs", "popularPriceRange", "capacityRange", "diversity")
        var count = 0
        for (key in map.keys) {
            if (!countedFilters.contains(key)) {
                continue
            }
            val value = map[key]
            if (value is LinkedHashSet<*>) {
                count += value.size
            }
            if (value is ArrayList<*>) {
                count += value.size
            }
        }
        return count
    }

    fun updateFilterCount(params: Map<String, Any>) {
        updateFilterButton(countSelectedFilters(params))
    }

    /**
     * Callback passed to the login dialog: updates the user state and closes the dialog
     */
    private class LoginRequiredAction(private val fragment: VendorsFragment) : Function0<Unit> {
        /**
         * The work is posted to the main thread's queue, so it runs there whichever thread invoked
         * the callback.
         */
        override fun invoke() {
            Handler(Looper.getMainLooper()).post {
                fragment.userStateProvider.isLogged("true", true)
                fragment.loginDialog?.dismiss()
            }
        }
    }

    /**
     * Unchecks the view. It is passed as the error callback of a save that had already checked it.
     */
    private class CheckViewResetAction(private val view: CheckView) : Function0<Unit> {
        override fun invoke() {
            view.setChecked(false)
        }
    }

    /**
     * Handles a tap on a vendor's check view. For a logged-in user, a checked view opens favorites
     * for that vendor's favoriteCategoryId, which is null when no vendor exists at the position.
     * An unchecked view is checked at once and saved, and it is unchecked again if the save fails.
     * A user who is not logged in gets the login dialog.
     */
    private inner class VendorCheckClickHandler : Function2<Int, CheckView, Unit> {
        override fun invoke(position: Int, view: CheckView) {
            val checkView =
                if (userDomainProvider.user.isLogged) {
                    view
                } else {
                    null
                }
            checkView?.run {
                if (view.isChecked()) {
                    navigator?.openFavorites(vendorsPresenter.getVendor(position)?.favoriteCategoryId)
                } else {
                    setChecked(true)
                    vendorsPresenter.saveVendorAt(position, onError = CheckViewResetAction(checkView))
                    // Ends the branch with Unit so it never yields null and does not fall into the
                    // login block below.
                    Unit
                }
            } ?: run {
                loginDialog?.show(LoginRequiredAction(this@VendorsFragment), null, null, false)
            }
        }
    }

    /**
     * Shows the enable GPS dialog unless the activity is finishing
     */
    private class GpsDialogRunnable(private val activity: Activity) : Runnable {
        /**
         * The dialog is built in every case but shown only while the activity is not finishing.
         */
        override fun run() {
            val enableGpsDialog = AlertDialog.Builder(activity).apply {
                setTitle(null)
                setMessage(R.string.enable_gps)
                setPositiveButton(R.string.alert_button_ok, DismissClickListener)
            }.create()
            if (!activity.isFinishing) {
                enableGpsDialog.show()
            }
        }
    }

    /**
     * Just dismisses this dialog
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        /**
         * Closes the dialog whichever button index is reported.
         */
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
}
