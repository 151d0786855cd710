/*
 * Runs HomeScreenViewModel2 end to end against a BackendStub. Its Koin graph holds the
 * presentation module plus the events, planner UI, user data, messages, chat, navigation and
 * preferences modules. Local test implementations supply network status, feature flags, URLs, the
 * device id and the chat widget. RxJava io work runs in place, and computation work waits on the
 * TestScheduler time, so countdown ticks happen only when a test advances that clock. Two mutable
 * flags, logged and online, let a test switch the cookie jar to signed out and the network to
 * offline mid-test. The UserProvider user is set as logged-in user u1 as soon as the graph starts.
 */
package net.wellavik.launcher.presentation.homescreen

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel as MainHomeState
import net.wellavik.launcher.presentation.homescreen.cards.factory.HomeCardsFactory
import org.koin.core.parameter.parametersOf
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import ar.com.casamientos.launcher.R
import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.homescreen.dialog.editprofile.NEditProfileDialog
import org.robolectric.Robolectric
import android.net.ConnectivityManager
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_auth.managers.DeviceIdProvider
import net.wellavik.core.core_domain_chat.di.ChatModule
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_messages.di.MessagesModule
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.domain.homescreen.profile.usecases.UpdateProfileUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.homescreen.widget.ConfettiHelper
import net.wellavik.launcher.presentation.homescreen.widget.usermenu.UserMenuView
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.ui.di.PlannerUiModule
import net.wellavik.stubs.backend.BackendStub
import nl.dionsegijn.konfetti.KonfettiView
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenViewModelTest {

    private val stub = BackendStub.start()
    private val tracking = RecordingTracking()
    private val time = TestScheduler()
    /**
     * The cookie jar reads this on every request: true sends a UC cookie and false sends none, so
     * a test can sign out without rebuilding Koin.
     */
    private var logged = true
    /**
     * The NetworkManager override reads this, so flipping it makes isConnected() report offline.
     */
    private var online = true
    private val jar = object : CookieJar {
        override fun loadForRequest(url: HttpUrl) = if (logged) listOf(Cookie.parse(url, "UC=abc")!!) else emptyList()
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = Unit
    }
    private val koin = run {
        // Installed before the graph starts, so io-scheduled work runs synchronously on the
        // calling thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Timers on the computation scheduler fire only when a test calls time.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        startHomeKoin(stub, tracking, jar,
            EventsModule.getEventsModule(), PlannerUiModule.getPlannerUiModule(),
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url, false), MessagesModule.getMessagesModule(stub.url, stub.url, stub.url),
            ChatModule.getChatModule { "guid-1" }, CoreNavigationModule.getCoreNavigationModule(), PreferencesModule.instance,
            module {
                single<NetworkManager> {
                    // Delegates everything to a NetworkStatusChecker except isConnected, which
                    // follows the online flag.
                    object : NetworkManager by NetworkStatusChecker(get<android.app.Application>().getSystemService(ConnectivityManager::class.java), null) {
                        override fun isConnected() = online
                    }
                }
                // With an answer of null for every method, each FeatureConfig call falls through
                // to the proxy helper's default: false for primitive Boolean returns and null for
                // the rest.
                single { proxy<FeatureConfig> { null } }
                // Only getWebUrl has a value; every other UrlProvider method falls back the same
                // way.
                single { proxy<UrlProvider> { if (it == "getWebUrl") "https://web.example" else null } }
                single<DeviceIdProvider> { object : DeviceIdProvider { override fun getDeviceId() = "guid-1" } }
                // Every ChatWidget method call returns null.
                single<ChatWidget> { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChatWidget::class.java)) { _, _, _ -> null } as ChatWidget }
            },
        )
    }.also { it.get<UserProvider>().user.apply { isLogged = true; userId = "u1"; userType = "user" } }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        // Clears both scheduler handlers so later tests get the real schedulers back.
        RxJavaPlugins.reset()
    }

    /**
     * Builds a dynamic proxy of interface T whose methods return answer(method name). When that is
     * null, a primitive boolean return gets false, because returning null from a proxy for a
     * primitive return type fails on unboxing. Any other return type gets null.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            answer(m.name) ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    /**
     * Resolves the view model and then idles the main looper so the loads posted at creation have
     * landed. Tests call it again wherever they need another home load.
     */
    private fun home(): HomeScreenViewModel2 = koin.get<HomeScreenViewModel2>().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Saves a wedding date that many days from today through UpdateProfileUseCase, formatted as
     * yyyy/MM/dd, and blocks until it is saved. A value of 0 puts the wedding on today.
     */
    private fun weddingIn(days: Int) {
        val date = SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.time)
        koin.get<UpdateProfileUseCase>().execute(null, null, null, null, date, null, null, null, null, null).blockingGet()
    }

    @Test
    fun homeLoadedForLoggedInAndLoggedOutUsers() {
        val home = home()
        assertEquals("Ana & Juan", home.state.headerTitle.value)
        assertEquals("A", home.state.userFirstName.value)
        // When logged in, the preloaded card ids begin with these four in this order.
        assertEquals(listOf("countdown", "deals", "vendors", "checklist"), home.preloadedCards.value!!.first.take(4))
        assertEquals(listOf("Herramientas", "Mi cuenta"), home.state.menuEvent.value!!.peek()!!.items!!.map { it.title })
        assertEquals(2, home.state.menuGroups.size)
        assertEquals(false, home.state.countdownVisible.value)

        // Signs out on both sides: requests lose the UC cookie and the user provider reports
        // signed out.
        logged = false
        koin.get<UserProvider>().user.isLogged = false
        val out = home()
        assertEquals(listOf("register", "vendors"), out.preloadedCards.value!!.first)
        assertEquals(true, out.state.inviteFlow.value)
        assertEquals(true, out.state.countdownVisible.value)
        // When signed out, the countdown is shown with zero days.
        assertEquals("0", out.state.countdownDays.value)
    }

    @Test
    fun retryAfterAnErrorLoadsTheHomeAgain() {
        val home = home()
        online = false
        // While offline, the retry ends in an error state.
        home.onRetry()
        assertTrue(home.state.viewState.value!!.peek() is net.wellavik.launcher.presentation.base.mvvm.ViewState.ViewStateError)
        online = true
        home.onRetry()
        idle()
        // Two requests in all, one from home() and one from the online retry, so the offline retry
        // never reached that endpoint.
        assertEquals(2, stub.received.count { it.startsWith("GET /proveedores/home/main") })
        assertTrue(home.state.viewState.value!!.peek() is net.wellavik.launcher.presentation.base.mvvm.ViewState.ViewStateIdle)
    }

    @Test
    fun countdownTicksAndIsZeroedOnceLoggedOut() {
        // With the wedding three days ahead, a one-second tick can show either 2 or 3 days
        // depending on the time of day, so both are accepted.
        weddingIn(3)
        val home = home()
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertTrue(home.state.countdownDays.value in setOf("2", "3"))
        // Signing out while the timer runs makes the next tick zero all four countdown fields.
        koin.get<UserProvider>().user.isLogged = false
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertEquals(listOf("0", "0", "0", "0"), listOf(home.state.countdownDays, home.state.countdownHours, home.state.countdownMinutes, home.state.countdownSeconds).map { it.value })
    }

    @Test
    fun confettiRequestedOncePerUserOnTheWeddingDay() {
        weddingIn(0)
        val home = home()
        // On the wedding day, the first tick posts a confetti request.
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(true, home.state.confettiRequest.latest())
        // Showing confetti for u1 with the shared PreferencesStore is what makes the later home
        // load for the same user post no request.
        ConfettiHelper.showConfetti(KonfettiView(RuntimeEnvironment.getApplication()), true, "u1", koin.get<PreferencesStore>())

        val again = home()
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertNull(again.state.confettiRequest.latest())
    }

    @Test
    fun specialOffersShownOnTheFirstAndFifthViewUntilSent() {
        // Over six consecutive home loads, the offer event appears only on the first and fifth.
        val shown = (1..6).map { home().state.specialOfferEvent.value != null }
        assertEquals(listOf(true, false, false, false, true, false), shown)

        // resetDealsPrefs clears the view counting, so the next load counts as a first view and
        // shows offers 11, 12 and 13.
        val offer = home().apply { resetDealsPrefs() }.let { home() }
        assertEquals(listOf("11", "12", "13"), offer.state.specialOfferEvent.latest()!!.offers.map { it.id })
        var sent: Boolean? = null
        // Sends ids 11 and 12; the callback receives true once the looper has run.
        offer.loadDeals(intArrayOf(11, 12)) { sent = it }
        idle()
        assertEquals(true, sent)
        offer.onSpecialOffersSent()
        // After onSpecialOffersSent, loads two through five show no offer, including the fifth,
        // which otherwise would.
        assertEquals(listOf(false, false, false, false), (2..5).map { home().state.specialOfferEvent.value != null })
    }

    @Test
    fun userMenuExpandsItsGroupsAndItsItemsNavigate() {
        val home = home()
        val menu = UserMenuView(RuntimeEnvironment.getApplication())
        menu.setMenu(home.state.menuGroups, home)
        // Measures exactly at 1000 by 2000 pixels (1 shl 30 is MeasureSpec.EXACTLY) and lays out,
        // so the RecyclerView binds view holders before any position is looked up.
        fun layout() = menu.run { measure(1000 or (1 shl 30), 2000 or (1 shl 30)); layout(0, 0, 1000, 2000) }
        layout()
        assertEquals(2, menu.adapter!!.itemCount)
        // Tapping the first group expands it, so the two groups plus its two items make four rows.
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        layout()
        assertEquals(4, menu.adapter!!.itemCount)
        assertTrue(home.state.menuGroups[0].isExpanded)
        // The adapter also supplies divider margins: row 1, an item inside the expanded group, is
        // indented, while row 3, the second group, is not.
        val adapter = menu.adapter as com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.MarginProvider
        assertTrue(adapter.dividerLeftMargin(1, menu) > 0)
        assertEquals(0, adapter.dividerLeftMargin(3, menu))
        // Tapping the first item sets the deep link to the Guests tool under the stub's site and
        // runs a tracking script in the web view.
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("${stub.site}/tools/Guests", home.state.deepLink.value)
        assertTrue(tracking.scripts.last().startsWith("ga_trackEventAll"))
    }

    @Test
    fun vendorSearchOpensOnlyWithoutAVenue() {
        val home = home()
        // With no venue set, the click is passed on as a vendor search event carrying its
        // behavior.
        home.onVendorSearchClick(VendorSearchDialog.VendorSearchBehavior.FROM_SUMMARY_PROFILE)
        assertEquals(VendorSearchDialog.VendorSearchBehavior.FROM_SUMMARY_PROFILE, home.state.vendorSearchEvent.latest())
        home.state.venueName.value = "Quinta Azul"
        // The event is cleared first so that a value left over from the earlier click cannot
        // satisfy the null check.
        home.state.vendorSearchEvent.value = null
        home.onVendorSearchClick(VendorSearchDialog.VendorSearchBehavior.FROM_HOME)
        assertNull(home.state.vendorSearchEvent.value)
    }

    @Test
    fun pendingMessagesReminderShownTappedAndDismissed() {
        val home = home()
        // The stub reports two unread messages, and that count fills the title.
        assertEquals(true, home.state.pendingMessagesShown.value)
        assertEquals("Tenés 2 mensajes sin leer", home.state.pendingMessageTitle.value)
        home.onMessageReminderTap()
        assertEquals("${stub.site}/tools/Messages", home.state.deepLink.value)
        home.onMessageReminderDismiss()
        assertEquals(false, home.state.pendingMessagesShown.value)
        // The dismissal persists, so a fresh home load keeps the reminder hidden.
        assertEquals(false, home().state.pendingMessagesShown.value)
    }

    @Test
    fun legacyEditProfileDialogShowsTheProfileAndSavesTheNames() {
        val home = home()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()
        // The dialog is built for this home's view model and then attached to a real activity so
        // its view exists.
        val dialog = NEditProfileDialog.show(home, false).also { it.show(activity.supportFragmentManager, "edit") }
        val date = { dialog.view?.findViewById<EditText>(ViewIds.dateInput)?.text?.toString().orEmpty() }
        // The date field is filled only after the profile loads, so the test idles and polls up to
        // 100 times, 20 ms apart.
        repeat(100) { if (date().isEmpty()) { idle(); Thread.sleep(20) } }
        assertTrue(date().isNotEmpty())
        assertEquals("Ana", dialog.requireView().findViewById<EditText>(ViewIds.textField).text.toString())

        dialog.requireView().findViewById<EditText>(ViewIds.valueField).setText("Pau")
        dialog.requireView().findViewById<View>(ViewIds.actionButton).performClick()
        // Saving dismisses the dialog, and this second poll waits for it to be removed.
        repeat(100) { if (dialog.isAdded) { idle(); Thread.sleep(20) } }
        assertFalse(dialog.isAdded)
        assertEquals("Pau", koin.get<GetEditProfileUseCase>().execute().blockingGet().partnerName)
        // Saving also asks the home to refresh.
        assertEquals(true, home.state.refreshRequested.value)
    }

    @Test
    fun homeCardsAndToolsAreBuiltThroughTheModule() {
        // createUnsafe skips the main-thread check, which is enough for an owner that the factory
        // only receives.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }
        // HomeCardsFactory takes the owner and a fresh home state as Koin parameters.
        val cards = koin.get<HomeCardsFactory> { parametersOf(owner, MainHomeState()) }
        assertTrue(cards.homeToolsCards.userIsLogged)
        assertEquals("tools_stats_tapped", cards.homeToolsCards.trackingEvents.trackToolsStats)
        cards.checklist.get()
        // The factory's checklist loads the same five-task data as the standalone card test.
        assertEquals(5, cards.checklist.card.latest()!!.totalCount)
    }
}
