/*
 * Exercises the vendor directory use cases and the providers presenters over real HTTP calls that
 * a BackendStub server answers. Each test calls start, which builds a global Koin container from
 * the HTTP client, network manager, tracking and vendor modules, all pointed at the stub's URL.
 * RxJava's io scheduler runs on the calling thread, so blockingGet returns on the test thread.
 * Robolectric's main looper is idled wherever a presenter hands results to the main thread. The
 * CookieJar passed to start sets the login state, and tests that check both states call stopKoin
 * between the two starts, since Koin can be started only once at a time.
 */
package net.wellavik.launcher.presentation.screens.providers

import android.net.ConnectivityManager
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.core_domain_vendor.di.VendorModule
import net.wellavik.core.core_domain_vendor.usecases.addvendortofavorites.AddVendorToFavoritesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycategories.GetDirectoryCategoriesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycities.DirectoryCitiesRequest
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycities.GetDirectoryCitiesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryfavourites.GetDirectoryFavouritesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorymessages.GetDirectoryMessagesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorysuggests.GetDirectorySuggestsUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendors.DirectoryVendorsUrlRequest
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendors.GetDirectoryVendorsUseCase
import net.wellavik.launcher.presentation.screens.providers.commons.model.FilterGroupItem
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.favorites.FavouritesPresenter
import net.wellavik.launcher.presentation.screens.providers.favorites.model.FavouriteGroup
import net.wellavik.launcher.presentation.screens.providers.filters.FiltersActivity
import net.wellavik.launcher.presentation.screens.providers.filters.FiltersPresenter
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup
import net.wellavik.launcher.presentation.screens.providers.messages.model.MessageGroup
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsQueryBuilder
import net.wellavik.launcher.presentation.screens.providers.vendors.models.DirectoryVendorMetadata
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_tracking.di.TrackingModule
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Implementing VendorsQueryBuilder makes its buildQuery callable as a member of the test, which is
 * how the vendor queries below are built.
 */
@RunWith(RobolectricTestRunner::class)
class ProvidersTest : VendorsQueryBuilder {

    /**
     * Started while the test instance is built; JUnit makes a new instance per test method, so
     * each test gets its own server, which tearDown stops.
     */
    private val stub = BackendStub.start()

    /** A logged-in session: every request carries a UC cookie. */
    private val session = object : CookieJar {
        // Response cookies are dropped, so the session never changes whatever the server sends.
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = Unit
        // The cookie's domain is copied from each request's host, so it matches whatever host the
        // stub URL uses and is sent on every call.
        override fun loadForRequest(url: HttpUrl) = listOf(Cookie.Builder().name("UC").value("u1").domain(url.host).build())
    }

    /**
     * Starts the global Koin container and returns it; the base, web and GDPR domains all resolve
     * to stub.url, and the network manager wraps the Robolectric application's
     * ConnectivityManager.
     */
    private fun start(cookies: CookieJar = session): Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(cookies),
            module { single<NetworkManager> { NetworkStatusChecker(get<android.content.Context>().getSystemService(ConnectivityManager::class.java), null) } },
            TrackingModule.getTrackingModule(emptyList(), false, false) { },
            VendorModule.getVendorModule(baseDomain = stub.url, webDomain = stub.url, gdprThreadSupplierMobileUrl = lazy { stub.url })
        )
    }.koin

    /**
     * Unwraps a Success by casting, so a Failure makes the test throw a ClassCastException at that
     * call instead of asserting on a value that is not there.
     */
    private fun <T> Result<T, *>.value(): T = (this as Success).value

    /**
     * Runs before each test body, so every use case built later subscribes on a trampoline and
     * blockingGet completes without waiting on a background pool.
     */
    @Before
    fun setUp() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    /**
     * stopKoin lets the next test call startKoin again, and resetting RxJavaPlugins keeps the
     * trampoline handler from reaching other test classes.
     */
    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
    }

    @Test
    fun vendorsListedByCategoryAndCityPagedByUrlAndFilteredAndNoneForAnEmptySearch() {
        val vendors = start().get<GetDirectoryVendorsUseCase>()
        val city = Provider.City(townId = "100", regionId = "1")
        // The city's regionId and townId fill the third and fourth arguments; the query is a map,
        // which lets the empty search below add a keyword entry to it.
        val query = buildQuery("10", "1", city.regionId, city.townId, null, null, null, null, 1, 2, null)

        val first = vendors.execute(query, DirectoryVendorMetadata::class).blockingGet().value()
        assertEquals("Salones", first.pageTitle)
        assertEquals(6, first.totalItems)
        assertTrue(first.items!!.all { it.categoryName == "Salones" && it.townName == "Buenos Aires" })
        assertEquals("Buenos Aires", first.location?.townName)

        // Expects 12 results in all and 2 on page 2, consistent with 10 per page: 12 − 10 = 2.
        val page2 = vendors.executeWithUrl(DirectoryVendorsUrlRequest(2, "listing/salones", null), DirectoryVendorMetadata::class).blockingGet().value()
        assertEquals(12, page2.totalItems)
        assertEquals(2, page2.items!!.size)

        // The filter values travel in their own argument, while the query this time carries only
        // the category "10".
        val withGarden = vendors.executeWithFilters(listOf("garden", "parking"), null, null, null, null,
            buildQuery("10", null, null, null, null, null, null, null, 1, null, null), DirectoryVendorMetadata::class).blockingGet().value()
        assertEquals(listOf("12", "24", "36", "48"), withGarden.items!!.map { it.companyId })

        // Adding ("keyword" to "zzz") to the map yields a copy, so the first query is unchanged;
        // the answer is still a Success, with 0 total and an empty, non-null item list.
        val none = vendors.execute(query + ("keyword" to "zzz"), DirectoryVendorMetadata::class).blockingGet().value()
        assertEquals(0, none.totalItems)
        assertTrue(none.items!!.isEmpty())
    }

    @Test
    fun citiesSearchedByName() {
        val cities = start().get<GetDirectoryCitiesUseCase>()
        // Expects the search string "b" to return both towns, in this order.
        val found = cities.execute(DirectoryCitiesRequest(1, "b", "0"), Provider.CityGroup::class).blockingGet().value()
        assertEquals(listOf("Buenos Aires", "Bahía Blanca"), found.items!!.map { it.townName })
    }

    @Test
    fun favouriteAddedAndListedAndRefusedWhenLoggedOut() {
        val koin = start()
        val add = koin.get<AddVendorToFavoritesUseCase>()
        // Adding the favourite with the session cookie answers Success(true).
        assertEquals(true, add.execute("7", "user", "21", "vendor").blockingGet().value())
        // The favourites use case is invoked as a function with the target class and should then
        // list just the vendor added above.
        val favourites = koin.get<GetDirectoryFavouritesUseCase>()(FavouriteGroup::class).blockingGet().value()
        assertTrue(favourites.isValidResponse)
        assertEquals(listOf("7"), favourites.items!!.map { it.id })
        // Stopped here because start below would otherwise find Koin already running.
        stopKoin()

        // Without cookies the add ends in a Failure, so it is checked with `is` rather than
        // value(), which would throw.
        assertTrue(start(CookieJar.NO_COOKIES).get<AddVendorToFavoritesUseCase>().execute("7", "user", "21", "vendor").blockingGet() is Failure)
    }

    @Test
    fun favouritesTabListsTitleFavouritesAndButton() {
        val koin = start()
        // Adds one favourite first, so the presenter's list holds exactly one vendor.
        koin.get<AddVendorToFavoritesUseCase>().execute("7", "user", "21", "vendor").blockingGet()
        val view = RecordingLoadingView()
        val presenter = FavouritesPresenter(view, koin.get())
        presenter.refreshList()
        // Runs whatever the presenter posted to the main looper, so the count and the view calls
        // are final before they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Three rows: the section title at 0, favourite "7" at 1 and one more row at 2; index 3 is
        // past the end and returns null.
        assertEquals(3, presenter.getCount())
        assertEquals("Tus proveedores favoritos", presenter.getFavourite(0)!!.sectionTitle)
        assertEquals("7", presenter.getFavourite(1)!!.id)
        assertEquals(null, presenter.getFavourite(3))
        // The exact order of the view calls the refresh makes, as recorded by
        // RecordingLoadingView.
        assertEquals(listOf("hideContent", "showLoading", "hideLoading", "showRetry", "showContent"), view.calls)
    }

    @Test
    fun conversationsListedWhenLoggedInAndNoneWhenLoggedOut() {
        val messages = start().get<GetDirectoryMessagesUseCase>()(MessageGroup::class).blockingGet().value()
        assertTrue(messages.isValidResponse() && messages.hasMessages)
        assertEquals(2, messages.items!!.size)
        stopKoin()

        // Logged out, the call still succeeds (value() would throw otherwise) but reports no
        // messages.
        val none = start(CookieJar.NO_COOKIES).get<GetDirectoryMessagesUseCase>()(MessageGroup::class).blockingGet().value()
        assertFalse(none.hasMessages)
    }

    @Test
    fun categoriesAndSuggestions() {
        val koin = start()
        val categories = koin.get<GetDirectoryCategoriesUseCase>()(Provider.VendorCategoryGroup::class).blockingGet().value()
        assertEquals(listOf("Banquete", "Novia y complementos"), categories.items.map { it.title })
        // The first category, Banquete, is expected to hold sectors "10" and "11", in that order.
        assertEquals(listOf("10", "11"), categories.items[0].subCategories!!.map { it.sectorId })

        // The suggest use case takes the typed text first; "fot" should give only sector "21".
        val suggests = koin.get<GetDirectorySuggestsUseCase>()("fot", Provider.SuggestGroup::class).blockingGet().value()
        assertEquals(listOf("21"), suggests.items!!.map { it?.sectorId })
    }

    @Test
    fun filtersLoadedWithTheCurrentSectorMarkedAndVendorsFoundByName() {
        val koin = start()
        val view = RecordingFiltersView()
        // Each asynchronous step is followed by its own idle, so the filters arrive before the
        // name search starts and its vendors arrive before the asserts.
        FiltersPresenter(view, koin.get<TrackingBridge>()).apply {
            setSelection("1", "10")
            loadFilters(false)
            shadowOf(Looper.getMainLooper()).idle()
            loadVendorsByName("luna")
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Two filter groups, the first with an empty title and the second titled Banquete.
        assertEquals(listOf("", "Banquete"), view.filters.map { it.title })
        // Only the first Banquete item is current, in line with sector "10" passed to
        // setSelection; both items report a count of 12.
        assertEquals(listOf(true, false), view.filters[1].items!!.map { it.isCurrent })
        assertEquals(listOf(12, 12), view.filters[1].items!!.map { it.count })
        // Every vendor found for "luna" must have "Luna" in its name, and at least one must be
        // found.
        assertTrue(view.vendors!!.isNotEmpty() && view.vendors!!.all { "Luna" in it.companyName!! })
    }

    @Test
    fun filtersActivityReturnsTheFilterChosen() {
        start()
        // FiltersActivity is built with groupId "2"; Koin is started first so the activity can
        // resolve what it needs.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), FiltersActivity::class.java).putExtra("groupId", "2")
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Measuring and laying out by hand makes the RecyclerView create its child views; without
        // a layout pass getChildAt returns null.
        val list = activity.findViewById<RecyclerView>(R.id.filtersList).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        // The first child is the group's title row, Novia y complementos; the click on the third
        // child picks the filter checked below.
        assertEquals("Novia y complementos", (list.getChildAt(0) as TextView).text)
        list.getChildAt(2).performClick()

        // The click finishes with RESULT_OK and an intent with the action "native_filter", sector
        // "21" and the title Fotógrafos.
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("native_filter", result.action)
        assertEquals("21", result.getStringExtra("sectorId"))
        assertEquals("Fotógrafos", result.getStringExtra("title"))
    }

    /**
     * Records the name of each view call in order, which is what the favourites test compares;
     * showMessage is not recorded.
     */
    private class RecordingLoadingView : ProvidersLoadingView {
        val calls = mutableListOf<String>()
        override fun showStatus(show: Boolean, title: String) { calls += "showStatus" }
        override fun showLoading() { calls += "showLoading" }
        override fun showContent() { calls += "showContent" }
        override fun hideLoading() { calls += "hideLoading" }
        override fun hideContent() { calls += "hideContent" }
        override fun showRetry() { calls += "showRetry" }
        override fun showMessage(message: String?) = Unit
    }

    /**
     * Keeps only the most recent filters and vendors shown; the other view calls do nothing.
     */
    private class RecordingFiltersView : FiltersPresenter.FiltersView {
        var filters: List<FilterGroupItem> = emptyList()
        var vendors: List<Provider.Vendor>? = null
        override fun showFilters(filters: List<FilterGroupItem>) { this.filters = filters }
        override fun showVendors(isError: Boolean, vendors: List<Provider.Vendor>?) { this.vendors = vendors }
        override fun openVendor(vendor: Provider.Vendor) = Unit
        override fun applyFilter(filter: FilterGroup.Filter) = Unit
        override fun hideLoading() = Unit
        override fun showLoading() = Unit
        override fun resetFilters() = Unit
        override fun showError(isConnectionError: Boolean, errorLogDump: String) = Unit
    }
}
