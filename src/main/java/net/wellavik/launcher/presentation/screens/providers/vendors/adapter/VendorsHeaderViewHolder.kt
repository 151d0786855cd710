/*
 * Drives the header row above a vendor list: a result count, a city search box with an
 * autocomplete drop-down, change-region and change-category labels, a horizontal spotlights list,
 * a dismissible announcement and a closable banner. The constructor registers the holder with the
 * presenter as its vendor filter, binds every view and builds the CityAdapter. bindHeader is the
 * per-bind entry point that sets state and wires the listeners. Typing is debounced on the main
 * looper, then searchCity asks the presenter for a list with this holder as listener.
 * onCitiesLoaded feeds the adapter and reopens the drop-down. The banner's measured height shrinks
 * the drop-down, and preferences hold the announcement timestamp and per-group banner flag.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors.adapter

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import kotlin.properties.Delegates
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.presentation.core.view.InstantAutoComplete
import net.wellavik.launcher.presentation.screens.providers.CitySearchBoxListener
import net.wellavik.launcher.presentation.screens.providers.VendorListView
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.libraries.android.extensions.dp
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.getDrawableCompat
import net.wellavik.libraries.android.extensions.getStatusBarHeight
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.lib_design_system.classes.ImageSource
import net.wellavik.libraries.lib_design_system.extension.hide
import net.wellavik.libraries.lib_design_system.views.gpbanner.GPBanner
import net.wellavik.libraries.lib_design_system.views.gpbanner.model.GPBannerStyle
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

/**
 * Not a RecyclerView.ViewHolder subclass; it receives its root view directly, and cityListEnabled
 * is only handed on to CityAdapter.
 */
internal class VendorsHeaderViewHolder(
    private val vendorsPresenter: VendorListView,
    private val itemView: View,
    private val userProvider: UserProvider,
    cityListEnabled: Boolean,
    private val covidAnnouncementEnabled: Boolean,
    private val preferencesProvider: PreferencesStore
) : CitySearchBoxListener, CityAdapter.Listener {

    /**
     * All view references are nullable and filled by bindViews; nearly every use goes through a
     * safe call, so a view absent from the layout is simply skipped.
     */
    private var searchBoxContainer: ConstraintLayout? = null
    private var cityAutoComplete: InstantAutoComplete? = null
    private var clearContainer: RelativeLayout? = null
    private var companiesCountLabel: TextView? = null
    private var cityLoadingBar: ProgressBar? = null
    private var noResultsHeader: LinearLayout? = null
    private var changeRegionContainer: LinearLayout? = null
    private var changeRegionLabel: TextView? = null
    private var changeCategoryLabel: TextView? = null
    private var spotlightsContainer: LinearLayout? = null
    private var spotlightsList: RecyclerView? = null
    private var covidAnnouncementView: View? = null
    private var covidAnnouncementTitle: TextView? = null
    private var covidAnnouncementMessage: TextView? = null
    private var covidCloseButton: View? = null
    private var vendorsBanner: GPBanner? = null

    /**
     * Banner height plus its top and bottom margins while the banner is visible, otherwise 0;
     * computeDropDownHeight subtracts it.
     */
    private var measuredBannerHeight = 0
    /**
     * The runnable posted for the latest keystroke, kept so the next keystroke can cancel it
     * before posting its own.
     */
    private var pendingCityRunnable: Runnable? = null
    /**
     * Raised at the start of bindHeader so the setText at the end of the autocomplete setup does
     * not start a search; the first handleTextChange that runs afterwards lowers it again.
     */
    private var textChangeSuppressed = false
    /**
     * Text as it was just before the most recent edit, captured in beforeTextChanged and compared
     * in handleTextChange to skip searching unchanged text.
     */
    private var lastQuery: String? = null

    /**
     * Every assignment recomputes measuredBannerHeight and pushes a new drop-down height.
     * Visibility is read at assignment time, e.g. a visible 120px banner with 8px and 16px margins
     * gives 144. A later visibility change is not reflected until bannerHeight is assigned again.
     */
    private var bannerHeight by Delegates.observable(0) { _, _, newValue ->
        measuredBannerHeight = if (vendorsBanner?.visibility == View.VISIBLE) {
            newValue + itemView.resources.getDimension(R.dimen.vendor_banner_marginTop).toInt() +
                    itemView.resources.getDimension(R.dimen.vendor_banner_marginBottom).toInt()
        } else {
            0
        }
        updateDropDownHeight(computeDropDownHeight())
    }

    /**
     * Assigned in init only after bindViews, because bindViews registers listeners that can reach
     * it.
     */
    private val cityAdapter: CityAdapter
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The presenter learns about this holder before any view is bound.
     */
    init {
        vendorsPresenter.setVendorFilter(this)
        bindViews(itemView)
        cityAdapter = CityAdapter(itemView.context, vendorsPresenter, this, cityListEnabled)
    }

    /**
     * Rebuilds the whole header for the current presenter state; any Throwable is printed and
     * swallowed, so a failure mid-way leaves the remaining sections unconfigured.
     */
    fun bindHeader(count: Int) {
        try {
            textChangeSuppressed = true

            // 0 hides the count and shows the no-results header. 1 uses the singular string with
            // the raw number. Any other count uses the plural string.
            when (count) {
                0 -> {
                    companiesCountLabel?.hide()
                    noResultsHeader?.show()
                }

                1 -> {
                    companiesCountLabel?.show()
                    noResultsHeader?.hide()
                    companiesCountLabel?.text = itemView.resources.getString(R.string.num_company, count)
                }

                else -> {
                    companiesCountLabel?.show()
                    noResultsHeader?.hide()
                    // Locale-aware grouping, e.g. 12345 becomes "12,345" under a US locale.
                    val formattedCount = NumberFormat.getInstance().format(count)
                    companiesCountLabel?.text = itemView.resources.getString(R.string.num_companies, formattedCount)
                }
            }

            // Tint loading bar
            cityLoadingBar?.let { bar ->
                bar.indeterminateDrawable.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        bar.context.getColorCompat(R.color.color_primary),
                        BlendModeCompat.SRC_IN
                    )
                )
            }

            // Clears focus and closes any open drop-down before listeners are reattached, so a
            // rebind starts with the search collapsed.
            dismissCitySearch()

            // Configure autocomplete
            cityAutoComplete?.run {
                dropDownVerticalOffset = 0.5f.dp
                setVerticalFadingEdgeEnabled(false)
                // Lets the autocomplete call back into this holder through the
                // CitySearchBoxListener methods below.
                citySearchBoxListener = this@VendorsHeaderViewHolder
                setAdapter(cityAdapter)
                setDropDownHeight(computeDropDownHeight())

                // A tap turns off pull-to-refresh and reopens the drop-down, but only if the field
                // already has focus.
                setOnClickListener {
                    vendorsPresenter.setRefreshEnabled(false)
                    requestCityFocus(it)
                }

                // On focus: empty input loads the default list via searchCity(null). With a filter
                // applied and vendors present, a logged-out user gets a cleared city list and
                // reopened drop-down. A logged-in user gets showVendorList(null, this, true). On
                // focus loss the keyboard is hidden and the presenter's query is written back into
                // the field.
                onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        clearContainer?.show()
                        vendorsPresenter.view.showContent()

                        val input = (view as InstantAutoComplete).text.toString()
                        when {
                            input.isEmpty() -> searchCity(null)

                            vendorsPresenter.isFilterApplied() -> {
                                when {
                                    vendorsPresenter.hasVendors() -> {
                                        if (!userProvider.user.isLogged) {
                                            cityAdapter.clearCities()
                                            requestCityFocus(view)
                                        } else {
                                            vendorsPresenter.showVendorList(null, this@VendorsHeaderViewHolder, true)
                                        }
                                    }

                                    // Reached only when a filter is applied and the presenter has
                                    // no vendors; searches with whatever text is in the field.
                                    cityAutoComplete != null -> searchCity(view.text.toString())
                                }
                            }
                        }
                    } else {
                        vendorsPresenter.activity?.hideKeyboard(cityAutoComplete)
                        clearContainer?.hide()
                        vendorsPresenter.setEmptyVisible(false)
                        (view as InstantAutoComplete).setText(vendorsPresenter.getQuery())
                    }
                }

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                        lastQuery = s.toString()
                    }

                    // Each keystroke cancels the previous pending runnable, so typing three
                    // letters within 50ms of each other handles only the final text.
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Debounce the city search while the user is typing
                        pendingCityRunnable?.let { mainHandler.removeCallbacks(it) }
                        val r = Runnable { handleTextChange(s) }
                        mainHandler.postDelayed(r, 50)
                        pendingCityRunnable = r
                    }

                    override fun afterTextChanged(s: Editable) {}

                    // Runs 50ms after the last keystroke. A suppressed change, or a presenter that
                    // still has more pages, consumes the flag, shows the empty view and disables
                    // refresh without searching.
                    private fun handleTextChange(s: CharSequence) {
                        if (textChangeSuppressed || vendorsPresenter.hasMorePages()) {
                            textChangeSuppressed = false
                            vendorsPresenter.setEmptyVisible(true)
                            vendorsPresenter.setRefreshEnabled(false)
                            return
                        }

                        // Three cases. No presenter query: empty text only updates the clear
                        // button and loader, and changed text searches. Filter applied: every
                        // change searches. Otherwise: the empty view is shown.
                        val query = vendorsPresenter.getQuery()
                        when {
                            query.isNullOrEmpty() -> {
                                if (s.toString().isEmpty()) {
                                    // The clear button stays visible for empty text only while the
                                    // presenter has vendors.
                                    if (vendorsPresenter.hasVendors()) clearContainer?.show() else clearContainer?.hide()
                                    cityLoadingBar?.hide()
                                } else if (lastQuery != s.toString()) {
                                    searchCity(s)
                                }
                            }

                            vendorsPresenter.isFilterApplied() -> searchCity(s)

                            else -> vendorsPresenter.setEmptyVisible(true)
                        }
                    }
                })

                // Runs the watcher path with textChangeSuppressed still set, so restoring the
                // query does not search.
                setText(vendorsPresenter.getQuery())
            }

            // Without a query the search box is shown. With one, the change-region label replaces
            // it.
            val query = vendorsPresenter.getQuery()
            if (query.isNullOrEmpty()) {
                searchBoxContainer?.show()
                changeRegionContainer?.hide()
            } else {
                searchBoxContainer?.hide()
                changeRegionContainer?.show()
            }

            // Adjust region label color
            if (searchBoxContainer?.visibility == View.VISIBLE) {
                // Color follows the visibility chosen just above: dark while the search box shows,
                // primary color when only the region label shows.
                changeRegionLabel?.setTextColor(itemView.context.getColorCompat(R.color.dark_text_color))
            } else {
                changeRegionLabel?.setTextColor(itemView.context.getColorCompat(R.color.color_primary))
            }

            val spotlightsCount = vendorsPresenter.spotlightCount
            // The spotlights section is shown only when the presenter has spotlight items.
            spotlightsContainer?.setVisible(spotlightsCount > 0)
            if (spotlightsCount > 0) {
                spotlightsList?.let { list ->
                    list.layoutManager = LinearLayoutManager(
                        vendorsPresenter.activity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    // Binding repeats, so the divider is added only to a list without decorations;
                    // otherwise dividers would stack on each rebind.
                    if (list.itemDecorationCount == 0) {
                        val d = DividerItemDecoration(
                            vendorsPresenter.activity,
                            DividerItemDecoration.HORIZONTAL
                        )
                        list.context.getDrawableCompat(R.drawable.spotlights_item_divider)?.let { dr ->
                            d.setDrawable(dr)
                        }
                        list.addItemDecoration(d)
                    }
                    // A fresh SpotlightsAdapter is created on every bind with spotlights.
                    list.adapter = SpotlightsAdapter(vendorsPresenter)
                }
            }

            // COVID banner
            covidAnnouncementView?.setVisible(isCovidAnnouncementVisible())
            // Starts collapsed: title plus tappable action, message hidden.
            updateCovidAnnouncement(false)
            covidAnnouncementView?.setOnClickListener { updateCovidAnnouncement(true) }
            covidCloseButton?.setOnClickListener {
                // Closing stores the current time; isCovidAnnouncementVisible then hides the
                // announcement for a week.
                preferencesProvider.putLong(key = "covid19LastShownTimestamp", value = Date().time)
                covidAnnouncementView?.hide()
            }

            // Shown only when the presenter has banner data and this group's closed flag is not
            // set.
            val showBanner = shouldShowBanner()
            vendorsBanner?.setVisible(showBanner)
            if (showBanner) showVendorsBanner()

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Target of the change-category label; it only forwards to the presenter's hideFilters.
     */
    fun openCategoryPicker() {
        vendorsPresenter.hideFilters()
    }

    /**
     * Target of the change-region label. Brings the search box back and resets the label to the
     * dark color; does nothing if the box is already visible.
     */
    fun resetRegionLabelState() {
        if (searchBoxContainer?.visibility != View.VISIBLE) {
            changeRegionLabel?.setTextColor(itemView.context.getColorCompat(R.color.dark_text_color))
            searchBoxContainer?.show()
        }
    }

    /**
     * Available space below the header: screen height minus status bar, bars_height twice, header
     * height less its margin plus measuredBannerHeight, and the list's bottom margin. E.g.
     * 2000-60-150-(400-20+144)-30-150 = 1086. The float result is truncated by toInt.
     */
    fun computeDropDownHeight(): Int {
        val resources = itemView.resources
        val height = resources.displayMetrics.heightPixels -
                itemView.context.getStatusBarHeight() -
                resources.getDimension(R.dimen.bars_height) -
                (resources.getDimension(R.dimen.vendors_header_height) -
                        resources.getDimension(R.dimen.vendors_header_margin) +
                        measuredBannerHeight) -
                resources.getDimension(R.dimen.vendors_city_list_margin_bottom) -
                resources.getDimension(R.dimen.bars_height)
        return height.toInt()
    }

    /**
     * Null or empty text sends a null query to the presenter. The loader shown here is hidden
     * again by onCitiesLoaded or dismissCitySearch.
     */
    fun searchCity(s: CharSequence?) {
        clearContainer?.hide()
        cityLoadingBar?.show()
        val query = when {
            s != null && s.isNotEmpty() -> s.toString()
            else -> null
        }
        vendorsPresenter.showVendorList(query, this, false)
    }

    /**
     * Does nothing when the presenter has no banner data. Closing persists the per-group flag
     * before hiding. The button opens the link only when its url is non-null.
     */
    fun showVendorsBanner() {
        val vendorsBannerMeta = vendorsPresenter.banner ?: return
        vendorsBanner?.configure(
            title = vendorsBannerMeta.title,
            buttonText = vendorsBannerMeta.link.title,
            icon = ImageSource.Icon(vendorsBannerMeta.icon),
            style = GPBannerStyle.Info,
            onCloseClick = {
                persistBannerClosed()
                vendorsBanner?.hide()
            },
            onButtonClick = { vendorsBannerMeta.link.url?.let { vendorsPresenter.openLink(it) } }
        )
    }

    fun shouldShowBanner(): Boolean {
        return vendorsPresenter.banner != null && !isVendorsBannerClosed()
    }

    /**
     * The Calendar holds the time one week before now; the announcement shows while enabled and
     * the stored close time is earlier than that. With no stored value the default 0 is the epoch,
     * so it shows. Closed at time T, it reappears once more than seven days have passed.
     */
    fun isCovidAnnouncementVisible(): Boolean {
        val lastShownDateInMillis = preferencesProvider.getLong(key = "covid19LastShownTimestamp", defaultValue = 0L)
        val cal = Calendar.getInstance().apply {
            add(Calendar.WEEK_OF_YEAR, -1)
        }
        val timePlusOneWeek = cal.time
        return covidAnnouncementEnabled && timePlusOneWeek.after(Date(lastShownDateInMillis))
    }

    /**
     * The key includes the presenter's groupId, so closing the banner applies to one group only.
     */
    fun isVendorsBannerClosed(): Boolean {
        return preferencesProvider.getBoolean(key = "vendorsBannerClose_" + vendorsPresenter.groupId)
    }

    fun persistBannerClosed() {
        preferencesProvider.putBoolean(key = "vendorsBannerClose_" + vendorsPresenter.groupId, value = true)
    }

    /**
     * Looks up every header view by id and attaches the static click listeners.
     */
    private fun bindViews(view: View) {
        searchBoxContainer = view.findViewById(R.id.containerSearchBox)
        cityAutoComplete = view.findViewById(R.id.autoCompleteNearTo)
        clearContainer = view.findViewById(R.id.containerX)
        companiesCountLabel = view.findViewById(R.id.tvNumCompanies)
        cityLoadingBar = view.findViewById(R.id.cityLoading)
        noResultsHeader = view.findViewById(R.id.headerNoResults)
        changeRegionContainer = view.findViewById(R.id.containerChangeRegionLabel)
        changeRegionLabel = view.findViewById(R.id.labelChangeRegion)
        changeCategoryLabel = view.findViewById(R.id.labelChangeCategory)
        spotlightsContainer = view.findViewById(R.id.containerSpotlights)
        spotlightsList = view.findViewById(R.id.rvSpotlights)
        covidAnnouncementView = view.findViewById(R.id.covid19Announcement)
        covidAnnouncementTitle = view.findViewById(R.id.covid19AnnouncementTitle)
        covidAnnouncementMessage = view.findViewById(R.id.covid19AnnouncementMessage)
        covidCloseButton = view.findViewById(R.id.covid19AnnouncementClose)
        // The height is read in a posted runnable, after layout, and assigning it triggers the
        // bannerHeight observer.
        vendorsBanner = view.findViewById<GPBanner>(R.id.banner).also {
            it.post { bannerHeight = it.height }
        }

        // Click listeners
        clearContainer?.setOnClickListener { refreshCitySearch() }
        changeRegionLabel?.setOnClickListener { resetRegionLabelState() }
        changeCategoryLabel?.setOnClickListener { openCategoryPicker() }
    }

    /**
     * With displayText false, appends a space and the action text to the title. The action alone
     * is a clickable, non-underlined span at 80% size that expands the announcement. E.g. a
     * 10-char title and 5-char action give a 16-char builder and spans over 11..16. With true,
     * only the title is set and the message is made visible.
     */
    fun updateCovidAnnouncement(displayText: Boolean) {
        // Uses a non-null assertion, unlike the other view accesses.
        val string = covidAnnouncementTitle!!.context.getString(R.string.covid19_announcement_title)
        val builder = SpannableStringBuilder(string)
        if (!displayText) {
            val action = itemView.resources.getString(R.string.covid19_announcement_action)
            builder.append(" ").append(action)
            builder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        updateCovidAnnouncement(true)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                },
                builder.length - action.length,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                RelativeSizeSpan(0.8f),
                builder.length - action.length,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        covidAnnouncementTitle?.text = builder
        covidAnnouncementMessage?.visibility = if (displayText) View.VISIBLE else View.GONE
    }

    /**
     * The drop-down opens only for a focused autocomplete, and is posted so it opens after the
     * current event finishes.
     */
    fun requestCityFocus(view: View) {
        if (view is InstantAutoComplete && view.hasFocus()) {
            view.post { view.showDropDown() }
        }
    }

    /**
     * Setting empty text goes through the TextWatcher, so it can trigger a search or update the
     * clear button.
     */
    fun clearCityInput() {
        cityAutoComplete?.setText("")
    }

    override fun isCitySearchFocused(): Boolean {
        return cityAutoComplete?.hasFocus() ?: false
    }

    /**
     * Identical to dismissCitySearch.
     */
    override fun resetCitySearch() {
        dismissCitySearch()
    }

    /**
     * Throwables are printed and swallowed, so callers such as bindHeader continue.
     */
    override fun dismissCitySearch() {
        try {
            cityAutoComplete?.run {
                clearFocus()
                dismissDropDown()
            }
            clearContainer?.hide()
            cityLoadingBar?.hide()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Clamps the requested height to the available space: a request of 1500 against a computed
     * 1086 gives 1086, while 600 stays 600.
     */
    override fun updateDropDownHeight(height: Int) {
        cityAutoComplete?.let { autoComplete ->
            val h = height
            val computedHeight = computeDropDownHeight()
            val target = if (h >= computedHeight) computedHeight else h
            autoComplete.setDropDownHeight(target)
        }
    }

    /**
     * Empty or absent text closes the search; otherwise only the text is cleared, leaving focus
     * and drop-down to the watcher path.
     */
    override fun refreshCitySearch() {
        val text = cityAutoComplete?.text
        if (text == null || text.isEmpty()) {
            dismissCitySearch()
        } else {
            clearCityInput()
        }
    }

    /**
     * Listener callback with the loaded cities. Updates the adapter, reopens the drop-down when a
     * filter is applied or the query is empty, then shows the clear button and hides the loader.
     */
    override fun onCitiesLoaded(items: List<Provider.City>, query: String?, hasMorePages: Boolean) {
        try {
            cityAdapter.updateCities(items, query, true, hasMorePages)
            if (vendorsPresenter.isFilterApplied() || query.isNullOrEmpty()) {
                cityAutoComplete?.let { requestCityFocus(it) }
            }
            clearContainer?.show()
            cityLoadingBar?.hide()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
