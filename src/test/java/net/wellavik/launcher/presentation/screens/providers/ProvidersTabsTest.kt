/*
 * Starts a BackendStub server and a Koin graph from the launcher environment and feature modules,
 * all pointed at the stub's URL. With them it checks the messages tab and the categories
 * presenter. The cookie jar decides the session: one that always sends a UC cookie yields a
 * conversation list, and NO_COOKIES yields the empty state. RxJava's IO scheduler is replaced with
 * trampoline so network work runs inline. tearDown stops Koin and the stub and resets the plugins.
 */
package net.wellavik.launcher.presentation.screens.providers

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_vendor.di.VendorModule
import net.wellavik.core.framework.di.UserCoreModule
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.launcher.presentation.screens.providers.categories.CategoriesPresenter
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.messages.MessagesFragment
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_tracking.di.TrackingModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.reflect.Proxy
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Every call goes to answer with the method name and arguments; without an answer each returns
 * null.
 */
private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }) =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

/** The vendors' tabs as fragments, through the app's modules, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class ProvidersTabsTest {

    /**
     * Started when the instance is built, so each test gets its own server.
     */
    private val stub = BackendStub.start()

    /**
     * Saves nothing and attaches the same UC cookie for every host.
     */
    private val session = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = Unit
        override fun loadForRequest(url: HttpUrl) = listOf(Cookie.Builder().name("UC").value("u1").domain(url.host).build())
    }

    /**
     * Each call starts a global Koin context, so a second call needs stopKoin first.
     */
    private fun start(cookies: CookieJar) = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            launcherEnvironment() + listOf(
                HttpClientModule.getHttpClientModule(cookies),
                module { single<NetworkManager> { NetworkStatusChecker(get<android.content.Context>().getSystemService(ConnectivityManager::class.java), null) } },
                TrackingModule.getTrackingModule(emptyList(), false, false) { },
                VendorModule.getVendorModule(baseDomain = stub.url, webDomain = stub.url, gdprThreadSupplierMobileUrl = lazy { stub.url }),
                EventsModule.getEventsModule(),
                CoreNavigationModule.getCoreNavigationModule(),
                PreferencesModule.instance,
                UserCoreModule.getUserCoreModule({ null }, { _, _ -> null }, {}),
                UserDataModule.getUserDataModule(lazy { stub.url }, stub.url, false)
            )
        )
    }.koin.apply { get<UserProvider>().user.isLogged = true }

    private fun showMessages(): View = show(MessagesFragment())

    /**
     * Adds the fragment to a bare activity's content view, commits at once and runs posted work
     * before returning its view.
     */
    private fun show(fragment: androidx.fragment.app.Fragment): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    @Before
    fun setUp() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
    }

    @Test
    fun messagesTabListsTheConversationsAndShowsTheEmptyViewWithoutAny() {
        start(session)
        val list = showMessages().findViewById<RecyclerView>(R.id.recyclerView)
        // The stub returns four conversations for the cookie session.
        assertEquals(4, list.adapter!!.itemCount)
        // Stopped so the second start below can register its own graph.
        stopKoin()

        start(CookieJar.NO_COOKIES)
        val empty = showMessages().findViewById<TextView>(R.id.tvMessage)
        // The empty-state container is the message text's parent.
        assertEquals(View.VISIBLE, (empty.parent as View).visibility)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.providers_dont_have_messages), empty.text)
    }

    @Test
    fun categoriesPresenterShowsCategoriesAndSuggestions() {
        val koin = start(CookieJar.NO_COOKIES)
        val calls = mutableListOf<String>()
        val app = RuntimeEnvironment.getApplication()
        // The view argument is a proxy that records each method name called; the other
        // collaborators come from Koin or are proxies.
        val presenter = CategoriesPresenter(
            fake { name, _ -> calls += name; null }, koin.get(),
            WebViewLocationHelper(app, fake(), "", koin.get(), koin.get()), null, koin.get(), koin.get(),
            fake<ChatWidget>(), fake<ChatVisibilityManager>(), koin.get()
        )
        presenter.fetchCategories(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Banquete", "Novia y complementos"), presenter.getCategories().mapNotNull { it.categoryTitle })
        // The first three view calls, in order.
        assertEquals(listOf("showRetry", "showLoading", "showContent"), calls.take(3))

        var suggested: List<Provider.Suggest?>? = null
        // Captures the list passed to showSuggests; every other call returns null.
        presenter.fetchSuggests("fot", fake { name, args -> if (name == "showSuggests") suggested = args!![0] as List<Provider.Suggest?>?; null })
        shadowOf(Looper.getMainLooper()).idle()
        // The query "fot" yields one suggestion, with sector id 21.
        assertEquals(listOf("21"), suggested!!.map { it?.sectorId })
    }
}
