/*
 * Drives a VendorsPresenter against the vendor and preferences Koin modules, pointed at a
 * BackendStub server. Every other collaborator is a dynamic proxy from answering. Both the RxJava
 * io scheduler and the Android main-thread scheduler run on the calling thread, so each presenter
 * call has loaded its data by the time it returns, and no looper idling is needed. The login state
 * comes from the cookie jar built in presenter. tearDown also clears VendorFilters, which keeps
 * filter state outside any single presenter.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors

import android.net.ConnectivityManager
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import net.wellavik.core.core_domain_vendor.di.VendorModule
import net.wellavik.launcher.presentation.screens.providers.ProvidersTabView
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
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
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VendorsPresenterTest {

    private val stub = BackendStub.start()
    /**
     * Names of the ProvidersTabView methods the presenter calls, in call order; proxies of any
     * other interface leave it untouched.
     */
    private val viewCalls = mutableListOf<String>()

    /** Every call answers false, 0, "" or an empty list; the view's calls are recorded. */
    private inline fun <reified T> answering(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        if (T::class == ProvidersTabView::class) viewCalls += method.name
        mapOf(Boolean::class.java to false, Int::class.java to 0, String::class.java to "", List::class.java to emptyList<Any>())[method.returnType]
    } as T

    /**
     * Starts Koin each time it is called, so a test that needs two presenters must call stopKoin
     * between them.
     */
    private fun presenter(loggedIn: Boolean): VendorsPresenter {
        val cookies = object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = Unit
            // Sends the UC cookie only when loggedIn is true, which decides whether saving a
            // favourite succeeds.
            override fun loadForRequest(url: HttpUrl) =
                if (loggedIn) listOf(Cookie.Builder().name("UC").value("u1").domain(url.host).build()) else emptyList()
        }
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                HttpClientModule.getHttpClientModule(cookies),
                PreferencesModule.instance,
                module { single<NetworkManager> { NetworkStatusChecker(get<android.content.Context>().getSystemService(ConnectivityManager::class.java), null) } },
                VendorModule.getVendorModule(baseDomain = stub.url, webDomain = stub.url, gdprThreadSupplierMobileUrl = lazy { stub.url })
            )
        }.koin
        // The location helper gets the real Koin-built dependency last and proxies for its other
        // collaborators.
        val location = WebViewLocationHelper(RuntimeEnvironment.getApplication(), answering(), stub.url, answering(), koin.get())
        // Every answering() here is inferred from its parameter type, so whichever parameter is a
        // ProvidersTabView is the proxy that fills viewCalls.
        return VendorsPresenter(answering(), "1", "10", "", "", "", "1", answering(), location, answering(), null,
            answering(), answering(), answering(), answering(), answering(), answering())
    }

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // With both schedulers on the trampoline, subscribeOn and observeOn both run inline, on
        // the test thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        // Cleared so that filters one test applies do not carry into the next test's presenter.
        VendorFilters.clear()
    }

    @Test
    fun vendorsLoadedByCategoryPagedFilteredAndNoneForAnEmptySearch() {
        val presenter = presenter(loggedIn = false)
        presenter.loadInitialVendors()
        assertEquals("Salones", presenter.title)
        // The initial load fills the first page: 10 of the 12 vendors; loadMore then brings the
        // last 2, after which hasMorePages is false.
        assertEquals(12, presenter.totalItems)
        assertEquals(10, presenter.itemCount)
        // containsAll checks only that these calls happened, not their order or how often.
        assertTrue(viewCalls.containsAll(listOf("showLoading", "setTitle", "showRetry")))

        presenter.loadMore()
        assertEquals(12, presenter.itemCount)
        assertFalse(presenter.hasMorePages())

        // As the fragment applies filters: the city (none) first, which starts a new list.
        presenter.setCity(null)
        // The "faqs" key with "parking" narrows the list to four vendors, read back by index
        // through getVendor.
        presenter.applyFilters(mutableMapOf("faqs" to listOf("parking")), false)
        assertEquals(listOf("12", "24", "36", "48"), (0 until presenter.itemCount).map { presenter.getVendor(it)?.companyId })

        presenter.setCity(null)
        // A keyword that matches nothing leaves 0 total and no vendors.
        presenter.applyFilters(mutableMapOf("keyword" to "zzz"), false)
        assertEquals(0, presenter.totalItems)
        assertFalse(presenter.hasVendors())
    }

    @Test
    fun favouriteSavedWhenLoggedInAndRefusedWhenLoggedOut() {
        var saved = false
        // The vendors are loaded first so that index 0 exists for saveVendorAt.
        presenter(loggedIn = true).apply { loadInitialVendors() }.saveVendorAt(0, onSuccess = { saved = true })
        assertTrue(saved)
        // Stopped here because presenter() starts Koin again for the logged-out case.
        stopKoin()

        var refused = false
        val loggedOut = presenter(loggedIn = false).apply { loadInitialVendors() }
        loggedOut.saveVendorAt(0, onError = { refused = true })
        assertTrue(refused)
        // After the refused save, the vendor at index 0 still has isFavorite false.
        assertEquals(false, loggedOut.getVendor(0)!!.isFavorite)
    }
}
