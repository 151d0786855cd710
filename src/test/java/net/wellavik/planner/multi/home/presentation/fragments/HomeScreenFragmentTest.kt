/*
 * Robolectric tests of HomeScreenFragment. Each test opens the home tab in a themed
 * AppCompatActivity for a logged-in or logged-out user, then checks the row types, card contents,
 * toolbar, the urls published by taps, the requests that reach the BackendStub, the account sheet
 * and the profile photo picker. Koin is started once per test with many modules plus test bindings
 * built from reflection proxies. RxJava's io scheduler is made synchronous and its computation
 * scheduler is replaced, and tearDown undoes all of this. Tapped urls are read back from the url
 * event in SharedEvents.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import java.io.File
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentManager
import java.time.Duration
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.planner.feature.user_settings.di.UserSettingsModule
import net.wellavik.planner.feature.user_settings.presentation.dialogs.notifications.NotificationsFragment
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.EditProfileDialog
import net.wellavik.planner.multi.home.presentation.dialogs.myaccount.MyAccountSheet
import net.wellavik.planner.ui.views.avatar.AvatarView
import android.os.Bundle
import android.os.Looper
import net.wellavik.launcher.presentation.homescreen.model.menu.Menu
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuItem
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuSection
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.lang.reflect.Proxy
import net.wellavik.core.core_domain_auth.managers.DeviceIdProvider
import net.wellavik.core.core_domain_chat.di.ChatModule
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_messages.di.MessagesModule
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.homescreen.RecordingTracking
import net.wellavik.launcher.presentation.homescreen.startHomeKoin
import net.wellavik.launcher.start.AppStart
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.di.HomeModule
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder.DealsCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.guestapp.viewholder.GuestAppCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.guestlist.viewholder.GuestListCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder.KeepSearchingViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.mydresses.viewholder.MyDressesViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.realwedding.viewholder.RealWeddingCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.reviewapp.viewholder.ReviewAppCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.shop.viewholder.ShopCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder.WeddingWebsiteCardViewHolder
import net.wellavik.planner.ui.di.PlannerUiModule
import net.wellavik.stubs.backend.BackendStub
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenFragmentTest {

    private val stub = BackendStub.start()
    /**
     * The cookie jar reads this on every request, so open sets it before the fragment starts
     * loading.
     */
    private var logged = true
    private val jar = object : CookieJar {
        // A logged-in user sends a UC cookie with every request; a logged-out user sends none.
        override fun loadForRequest(url: HttpUrl) = if (logged) listOf(Cookie.parse(url, "UC=abc")!!) else emptyList()
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = Unit
    }
    private val tracking = RecordingTracking()
    /**
     * The RxJava handlers are installed inside run, before startHomeKoin, so they are in place
     * before any binding is created. Trampoline runs io work on the calling thread; the
     * TestScheduler only runs work when advanced, which no test here does.
     */
    private val koin = run {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        startHomeKoin(stub, tracking, jar,
            EventsModule.getEventsModule(), PlannerUiModule.getPlannerUiModule(),
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url, false), MessagesModule.getMessagesModule(stub.url, stub.url, stub.url),
            ChatModule.getChatModule { "guid-1" }, UserSettingsModule.getUserSettingsModule(proxy { null }), CoreNavigationModule.getCoreNavigationModule(), PreferencesModule.instance, HomeModule.getHomeModule(),
            module {
                single<NetworkManager> { NetworkStatusChecker(get<android.app.Application>().getSystemService(ConnectivityManager::class.java), null) }
                // FeatureConfig answers true only for isNativeSettingsEnabled; every other method
                // gets null, or false for a boolean.
                single { proxy<FeatureConfig> { if (it == "isNativeSettingsEnabled") true else null } }
                // UrlProvider's getWebUrl returns the web base used by the link assertions; every
                // other method answers null.
                single { proxy<UrlProvider> { if (it == "getWebUrl") "https://web.example" else null } }
                single<DeviceIdProvider> { object : DeviceIdProvider { override fun getDeviceId() = "guid-1" } }
                single { proxy<ChatWidget> { null } }
            },
        )
    }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        // The RxJava plugins are global, so the scheduler handlers are reset to keep them from
        // leaking into other tests.
        RxJavaPlugins.reset()
    }

    /**
     * Builds a java.lang.reflect.Proxy implementing the interface T; every call passes its method
     * name to answer and ignores its arguments. A null answer becomes false when the method
     * returns a primitive boolean, because a proxy returning null there throws
     * NullPointerException, and stays null otherwise. For example, proxy<FeatureConfig> answers
     * true for isNativeSettingsEnabled and false for any other boolean method.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            answer(m.name) ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    /** An activity with the app's theme, not yet set up. */
    private fun themed(intent: Intent? = null) = Robolectric.buildActivity(AppCompatActivity::class.java, intent)
        .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }

    /** Opens the home tab for a logged-in or logged-out user; returns its view once the home is loaded. */
    private fun open(isLogged: Boolean, intent: Intent? = null): android.view.View {
        // Both the cookie flag and the UserProvider's user are set before the fragment exists, so
        // its first load sees this login state.
        logged = isLogged
        koin.get<UserProvider>().user.apply { this.isLogged = isLogged; userId = "u1"; userType = "user" }
        val activity = themed(intent).setup().get()
        // The fragment gets a ChatTracker proxy that answers null to every call.
        val fragment = HomeScreenFragment.newInstance(proxy<ChatTracker> { null })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling after commitNow lets the loads posted to the main thread finish before the view
        // is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    /**
     * Reads the view types from the adapter rather than from laid-out children, so rows outside
     * the screen are counted too.
     */
    private fun rows(view: android.view.View) = view.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.let { adapter ->
        (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
    }

    /** The row of this card's view holder. */
    private inline fun <reified H : BaseCardViewHolder> RecyclerView.card(): H = AppStart.holderIn(this)

    /** The url the home asked the app to open after tapping this view. */
    private fun tap(view: View): String? {
        // tap clicks the view, idles the main looper, then peeks at the latest url event; it
        // returns null if no url event has been posted.
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return koin.get<SharedEvents>().urlEvent().value?.peek()
    }

    @Test
    fun loggedInShowsHeaderUnreadMessagesAndEveryCardWithItsContentAndTheUsersToolbar() {
        val view = open(isLogged = true)
        // header photo, unread messages, then each card section of the main call in its order
        assertEquals(listOf(0, 1, 4, 3, 2, 6, 7, 15, 10, 5, 8, 9, 12, 11, 13, 14), rows(view))
        val list = AppStart.homeCards(view)
        // Starts at position 2, skipping the first two rows, and dumps each remaining row's views
        // to text.
        val shown = (2 until list.adapter!!.itemCount).map { AppStart.dump(list.findViewHolderForAdapterPosition(it)!!.itemView) }
        // each card's content from the stand-in, in the order of the rows
        listOf("Oferta 11", "Ver proveedores", "See the checklist", "Así va tu lista", "ya usan la app", "Elegí un diseño", "Creá tu lista",
            "Novias 2027 (2)", "Fotografía", "Foto Sur", "1 de 2 opinados", "Valoranos", "Contá cómo fue", "Detalles para tu boda",
        ).zip(shown).forEach { (text, row) -> assertTrue(row, text in row) }
        // No login view is shown when the user is logged in.
        assertNull(view.findViewById(R.id.login))
        // The toolbar title shows the couple's names.
        assertEquals("Ana & Juan", view.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun linkCardsOpenTheirButtonsUrl() {
        val list = AppStart.homeCards(open(isLogged = true))
        // Each link card's detail or action button must publish its own url, some of them built
        // from the stub's site address.
        assertEquals("${stub.site}/tools/Guests", tap(list.card<GuestListCardViewHolder>().itemView.findViewById(R.id.detailButton)))
        // The guest list's link carries its click tracking.
        assertEquals("ga_trackEventAll('HomeTools', 'a-click', 'guest_list', 1, 0);", tracking.scripts.last())
        assertEquals("${stub.site}/guests/invite", tap(list.card<GuestAppCardViewHolder>().itemView.findViewById(R.id.detailButton)))
        assertEquals("https://shop.example", tap(list.card<ShopCardViewHolder>().contentView))
        assertEquals("https://web.example/share", tap(list.card<RealWeddingCardViewHolder>().contentView))
        val review = list.card<ReviewAppCardViewHolder>().itemView
        assertEquals("https://play.google.com/store/apps/details?id=ar.com.casamientos.launcher", tap(review.findViewById(R.id.actionButton)))
        assertEquals("${stub.site}/feedback", tap(review.findViewById(R.id.secondaryButton)))
    }

    @Test
    fun listCardsOpenTheirTitlesOrTappedItemsUrl() {
        val list = AppStart.homeCards(open(isLogged = true))
        val dresses = list.card<MyDressesViewHolder>().contentView
        assertEquals("https://web.example/dresses", tap(dresses.findViewById(R.id.title)))
        // A dress reports its image.
        assertEquals("https://img.example/d1.jpg", tap(dresses.findViewById<RecyclerView>(R.id.dressesList).getChildAt(0)))
        val designs = list.card<WeddingWebsiteCardViewHolder>().itemView.findViewById<RecyclerView>(R.id.recyclerView)
        // Tapping the first design row publishes that design's page url.
        assertEquals("https://web.example/clasica", tap(designs.getChildAt(0)))
        // The first category is selected: its deep link.
        assertEquals("${stub.site}/proveedores/photo", tap(list.card<KeepSearchingViewHolder>().itemView.findViewById(R.id.primaryButton)))
    }

    @Test
    fun aTappedDealIsRequested() {
        // The deals list is reached through the holder's binding, after the home has laid out its
        // cards.
        val deals = AppStart.homeCards(open(isLogged = true)).card<DealsCardViewHolder>().getBinding().dealsList
        deals.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the first deal must send a request POST to the stub's deals endpoint.
        assertTrue("POST /proveedores/home/deals/request" in stub.received)
    }

    @Test
    fun loggedOutShowsHeaderAndVendorsWithTheLoginToolbar() {
        val view = open(isLogged = false)
        // Logged out, the home shows only two rows, of types 0 and 3.
        assertEquals(listOf(0, 3), rows(view))
        assertNotNull(view.findViewById(R.id.login))
    }

    @Test
    fun theAccountSheetRestoredKeepsItsHeaderAndTheScreenOpenInIt() {
        // A one-section menu whose Notificaciones item has no url.
        val menu = Menu(null, listOf(MenuSection("Mi cuenta", listOf(MenuItem("Notificaciones", null, null, 0, null, null)))))
        // The controller is kept so that its state can be saved after the sheet has navigated.
        val controller = themed().setup()
        val sheet = MyAccountSheet.create("Ana & Juan", null, "Boda", menu, {}, null, null)
        // showNow adds the sheet synchronously under the tag "sheet".
        sheet.showNow(controller.get().supportFragmentManager, "sheet")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Tapping the Notificaciones row opens a NotificationsFragment in the sheet's child
        // fragment manager.
        AppStart.tapRow(sheet.childFragmentManager.fragments.single().requireView().findViewById(R.id.list), "Notificaciones")
        val state = Bundle().also { controller.saveInstanceState(it) }
        // A new activity set up from the saved bundle recreates its fragments, so the sheet is
        // found again under the same tag.
        val restored = themed().setup(state).get()
            .supportFragmentManager.findFragmentByTag("sheet") as MyAccountSheet
        shadowOf(Looper.getMainLooper()).idle()
        // The notifications screen is still the last child fragment after recreation.
        assertTrue(restored.childFragmentManager.fragments.last() is NotificationsFragment)
        // The first child's list is laid out 4000 tall so that its header row exists; the header
        // joins the title and subtitle on two lines.
        val list = AppStart.layOut(restored.childFragmentManager.fragments.first().requireView().findViewById(R.id.list), 4000)
        assertEquals("Ana & Juan\nBoda", (list.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun theAvatarOpensTheAccountSheetWithItsMenuNotificationsAndLogout() {
        val view = open(isLogged = true)
        val home = FragmentManager.findFragment<HomeScreenFragment>(view)
        // Runs one second of main-looper time so that delayed work finishes before the avatar is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.findViewById<View>(R.id.avatar).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is added to the home's child fragment manager, tagged with its class name.
        val sheet = home.childFragmentManager.findFragmentByTag(MyAccountSheet::class.java.name) as MyAccountSheet
        val list = sheet.childFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.list)
        // tapRow returns the texts of the list's rows; drop(1) skips the header row.
        val rows = AppStart.tapRow(list, view.context.getString(R.string.notifications_settings_header))
        assertEquals(listOf("Herramientas", "Checklist", "Mi cuenta", "Editar perfil", "Configuración", "Notificaciones", "Salir"), rows.drop(1))
        assertTrue(sheet.childFragmentManager.fragments.last() is NotificationsFragment)
        // Logout opens the menu's logout link and closes the sheet.
        AppStart.tapRow(list, "Salir")
        assertEquals("${stub.site}/logout", koin.get<SharedEvents>().urlEvent().value?.peek())
        // Logging out must also remove the sheet.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun aPartnersPhotoPickedInTheProfileIsUploadedUnderThePartnersAvatar() {
        val home = FragmentManager.findFragment<HomeScreenFragment>(open(isLogged = true))
        val activity = home.requireActivity()
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Pick" } })
        val dialog = EditProfileDialog.show(home.viewModel.state, 2) {}.also { it.show(home.childFragmentManager, "edit") }
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<AvatarView>(R.id.partnerAvatar).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The pick request the dialog started for a result after the partner avatar was tapped.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val photo = File(activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The result is fed back as if a picker had returned a three-byte file from the cache
        // directory.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(Looper.getMainLooper()).idle()
        val avatars = listOf(R.id.partnerAvatar, R.id.userAvatar).map { dialog.requireView().findViewById<AvatarView>(it).loadingAvatar.visibility }
        // Only the partner's avatar shows its loading view while the upload runs; the user's
        // avatar stays hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), avatars)
        // The upload must reach the stub's avatar endpoint.
        assertTrue("POST /proveedores/home/profile/avatar" in stub.received)
    }

    @Test
    fun theWidgetsEditIntentOpensTheCoverPicker() {
        // The activity is created with the widget's edit-profile extra set to true.
        val view = open(isLogged = true, Intent().putExtra("INTENT_EXTRA_OPEN_EDIT_PROFILE_FROM_WIDGET", true))
        val home = FragmentManager.findFragment<HomeScreenFragment>(view)
        // The fragment turns the extra into an open-type event for the cover image.
        assertEquals(ImageType.COVER, home.viewModel.state.openTypeEvent.value?.peek())
        // Once handled, the extra is removed from the activity's intent.
        assertFalse(home.requireActivity().intent.hasExtra("INTENT_EXTRA_OPEN_EDIT_PROFILE_FROM_WIDGET"))
    }
}
