/*
 * Robolectric tests for several planner features: city search, countdown widgets, inbox views, the
 * card payment dialog, gallery video and tour pages, the review dialog with its prompt thresholds,
 * and the message input. Each test builds its own Koin context through start, which always adds
 * the preferences module to the modules it is given. The backend stub records each request as
 * "METHOD path?query" in received, which tests check after pumping the looper with idleUntil.
 * restored builds a new activity from an old one's saved state to check what a dialog or page
 * keeps across recreation, and fake supplies interfaces whose methods answer by name alone.
 */
package net.wellavik.planner.features

import android.appwidget.AppWidgetManager
import android.widget.TextView
import java.util.concurrent.TimeUnit
import android.app.Activity
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.features.widgets.R
import net.wellavik.planner.features.widgets.di.WidgetModule
import net.wellavik.planner.features.widgets.providers.countdown.MediumCountdownProvider
import net.wellavik.planner.features.widgets.providers.countdown.SmallCountdownProvider
import android.os.Bundle
import android.os.Looper
import java.net.URL
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.planner.features.city_search.CitySearchDialogFragment
import net.wellavik.planner.features.city_search.di.LocationsModule
import net.wellavik.planner.features.city_search.models.City
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import android.widget.ImageView
import net.wellavik.planner.features.inbox.presentation.views.InboxConversationStateView
import net.wellavik.planner.features.inbox.presentation.views.InboxMessageHeaderView
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Button
import com.stripe.android.Stripe
import java.lang.reflect.Proxy
import net.wellavik.core.core_domain_messages.di.MessagesModule
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.features.inbox.presentation.di.InboxModule
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.UserPaymentDialog
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.model.ConversationResponse
import com.google.android.exoplayer2.ui.PlayerView
import net.wellavik.planner.features.gallery.fragments.GalleryVideoFragment
import android.content.Intent
import java.time.Duration
import net.wellavik.core.core_domain_review.di.ReviewsModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.features.gallery.fragments.TourFragment
import net.wellavik.planner.features.inbox.presentation.views.MessageInputView
import net.wellavik.planner.features.reviews.ReviewsFragment
import net.wellavik.planner.features.reviews.di.PlatformModule
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PlannerFeaturesTest {

    /**
     * A getter, so each use reads the application Robolectric holds for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the started Koin instance, so a test can fetch bindings straight from it; tearDown
     * stops it again so the next test can start its own.
     */
    private fun start(vararg modules: Module) = startKoin {
        androidContext(app)
        modules(PreferencesModule.instance, *modules)
    }.koin

    /**
     * One stub per test instance, stopped in tearDown together with Koin.
     */
    private val stub = BackendStub.start()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /** The activity built anew from [controller]'s saved state, as after the process was restored. */
    private fun restored(controller: ActivityController<AppCompatActivity>): AppCompatActivity {
        // The old activity's state goes into a bundle and a separate new activity is set up from
        // it, so fragments come back through the fragment manager with the tag they were shown
        // under, holding only what they saved.
        val state = Bundle().also { controller.saveInstanceState(it) }
        return Robolectric.buildActivity(AppCompatActivity::class.java).setup(state).get()
    }

    /** Runs the main looper until [done], while background requests come back. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 200 rounds, each advancing the looper by 50 ms and then sleeping 20 ms of real
        // time, about 10 s of looper time and 4 s of sleep; if done never holds it returns without
        // failing, leaving the check to the assertions that follow.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * The locations module finds the stub through the base_url_onboarding named binding.
     */
    private fun startLocations() = start(HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES), LocationsModule.getLocationsModule(),
        module { single(named("base_url_onboarding")) { stub.url } })

    @Test
    fun citySearchListsTheTownsTypedAndHandsOnThePickedOne() {
        startLocations()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked: City? = null
        // The first argument reaches the backend as countryId, as the request checked below shows.
        val dialog = CitySearchDialogFragment.newInstance("1", { picked = it })
        dialog.show(activity.supportFragmentManager, "city")
        idleUntil { dialog.view != null }
        val input = dialog.requireView().findViewById<EditText>(R.id.searchInput)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.resultsList)

        input.setText("zz")
        idleUntil { "GET /locations/cities?countryId=1&query=zz" in stub.received }
        // Runs all 200 rounds on purpose, so a late response has its chance to fill the list
        // before it is asserted empty.
        idleUntil { false }
        assertEquals(0, list.adapter!!.itemCount)

        input.setText("r")
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        // Measuring and laying out the list makes it create view holders; without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        // Position 1 of the three results for "r" is the city expected in picked.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(City("102", "Rafaela", "Santa Fe"), picked)
    }

    @Test
    fun citySearchSearchesTheSameCountryWhenRestored() {
        startLocations()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // No callback here; after restoring, the request still carries countryId=1, so the country
        // must come back from the dialog's saved state.
        CitySearchDialogFragment.newInstance("1").show(controller.get().supportFragmentManager, "city")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = restored(controller).supportFragmentManager.findFragmentByTag("city") as CitySearchDialogFragment
        idleUntil { dialog.view != null }
        dialog.requireView().findViewById<EditText>(R.id.searchInput).setText("r")
        idleUntil { "GET /locations/cities?countryId=1&query=r" in stub.received }
        assertEquals(true, "GET /locations/cities?countryId=1&query=r" in stub.received)
    }

    @Test
    fun countdownWidgetsShowTheDaysLeftOfTheStoredUser() {
        // The widget module gets the activity class it is built with; preferences is fetched from
        // the same Koin context.
        val preferences = start(WidgetModule.getWidgetModule(Activity::class.java)).get<PreferencesStore>()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        fun text(view: android.view.View, id: Int) = view.findViewById<TextView>(id).text.toString()

        // Before any user is stored, the small widget shows the logged-out label.
        val loggedOut = widgets.createWidget(SmallCountdownProvider::class.java, R.layout.widget_countdown_small)
        assertEquals(app.getString(R.string.widget_countdown_logged_out), text(widgets.getViewFor(loggedOut), R.id.widgetCountdownLabel))

        preferences.putBoolean("UserInfo", "user_auth", true)
        // The wedding date is in seconds: now plus 864000 s (10 days) minus 60 s is 9 days 23 h 59
        // min away, and the medium widget is expected to show 10.
        preferences.putLong("UserInfo", "user_wedding_date", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(10) - 60)
        val medium = widgets.createWidget(MediumCountdownProvider::class.java, R.layout.widget_countdown_medium)
        assertEquals("10", text(widgets.getViewFor(medium), R.id.widgetCountdownDays))
    }

    @Test
    fun conversationStateAndHeaderShowWhatTheInboxHolds() {
        // Views built with null attributes, so they show their defaults until the test sets them.
        val state = InboxConversationStateView(app, null)
        var booked = false
        state.onMarkAsBookedClick = { booked = true }
        state.findViewById<View>(R.id.markAsBooked).performClick()
        assertEquals(true, booked)
        // Passing false hides the not-selected state and shows the not-a-good-fit label.
        state.setMarkAsBooked(false)
        assertEquals(View.GONE, state.findViewById<View>(R.id.notSelectedState).visibility)
        assertEquals(app.getString(R.string.not_a_good_fit), state.findViewById<TextView>(R.id.state).text.toString())

        val header = InboxMessageHeaderView(app, null)
        // Setting the count to 3 fills the counter text with "3 mensajes".
        header.numMessages = 3
        assertEquals("3 mensajes", header.findViewById<TextView>(R.id.tvMessagesCounter).text.toString())
        header.actionState = InboxMessageHeaderView.ActionState.HIDDEN
        assertEquals(View.GONE, header.findViewById<ImageView>(R.id.ivNewMessage).visibility)
    }

    /**
     * Builds a java.lang.reflect.Proxy for interface T whose every call returns answer(method
     * name), ignoring arguments; reified gives T's class at runtime and crossinline lets answer be
     * called inside the handler lambda. A null answer for a method with a primitive return type
     * makes the proxy throw NullPointerException.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    private fun startInbox() = start(
        HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES), MessagesModule.getMessagesModule(stub.url, stub.url, stub.url),
        InboxModule.getInboxModule(),
        module(override = true) {
            // These definitions override earlier bindings for the same types, adding a Stripe
            // client with a test key, a network checker, and fakes whose methods return null,
            // except the URL provider's getWebUrl, which returns the stub URL.
            factory { Stripe(get(), "pk_test") }
            single<NetworkManager> { NetworkStatusChecker(get<Context>().getSystemService(ConnectivityManager::class.java), null) }
            single { fake<UserCookieManager> { null } }
            single { fake<UrlProvider> { if (it == "getWebUrl") stub.url else null } }
        }
    )

    @Test
    fun paymentDialogTakesTheCardThenPaysOnlyWhenThePaymentGoesThrough() {
        startInbox()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var paid: ConversationResponse.Message? = null
        // The conversation id 1 and payment id 5 reach the backend in the final POST path checked
        // at the end.
        val dialog = UserPaymentDialog.newInstance(1, 5, "Flores Ana", "$ 300") { paid = it }
        dialog.show(activity.supportFragmentManager, "pay")
        idleUntil { dialog.view != null }
        val view = dialog.requireView()
        val pay = view.findViewById<Button>(R.id.actionButton)
        // The first card number differs from the accepted one only in its last digit, and the
        // dialog rejects it with the card number error before anything is sent.
        mapOf(R.id.cardNumber to "4242 4242 4242 4241", R.id.expiry to "12/40", R.id.cvc to "123", R.id.postalCode to "2000")
            .forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }

        pay.performClick()
        assertEquals(app.getString(R.string.inbox_message_pay_card_input_error_number), view.findViewById<TextView>(R.id.errorText).text.toString())
        view.findViewById<EditText>(R.id.cardNumber).setText("4242 4242 4242 4242")
        pay.performClick()
        // A valid card switches the button to the confirm text with the amount.
        idleUntil { pay.text == app.getString(R.string.inbox_message_pay_confirm, "$ 300") }
        view.findViewById<EditText>(R.id.messageInput).setText("Pago de la seña")

        // With payments not succeeding, the button comes back enabled, the callback is not called
        // and no message is posted.
        pay.performClick()
        idleUntil { pay.isEnabled }
        assertEquals(null, paid)
        assertEquals(false, stub.received.any { it.startsWith("POST /mailbox") })

        // A static flag, reset in finally so later tests see it false even if this block throws.
        Stripe.paymentsSucceed = true
        try {
            pay.performClick()
            idleUntil { pay.text == app.getString(R.string.inbox_message_pay_confirm, "$ 300") }
            // The first click goes back to the confirm step and the second pays, after which the
            // message with the typed body is posted and handed to the callback.
            pay.performClick()
            idleUntil { paid != null }
        } finally {
            Stripe.paymentsSucceed = false
        }
        assertEquals("Pago de la seña", paid?.body)
        assertEquals("POST /mailbox/conversations/1/messages?weddingVendorPaymentId=5", stub.received.last())
    }

    @Test
    fun paymentDialogShowsTheSamePaymentWhenRestored() {
        startInbox()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        UserPaymentDialog.newInstance(1, 5, "Flores Ana", "$ 300") {}.show(controller.get().supportFragmentManager, "pay")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = restored(controller).supportFragmentManager.findFragmentByTag("pay") as UserPaymentDialog
        idleUntil { dialog.view != null }
        // The receiver line is built from the amount and the name, so both must come back with the
        // restored dialog.
        assertEquals(app.getString(R.string.inbox_message_pay_receiver, "$ 300", "Flores Ana"), dialog.requireView().findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun videoPageStartsPlayingWhenShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The video URL points at the stub; the player exists once the view is created but does
        // not play until showPlayer.
        val page = GalleryVideoFragment.newInstance("${stub.url}videos/1.m3u8")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val player = page.requireView().findViewById<PlayerView>(R.id.videoPlayer).player!!
        assertEquals(false, player.playWhenReady)

        page.showPlayer()
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.videoOverlay).visibility)
        assertEquals(true, player.playWhenReady)
        // Removing the fragment runs its teardown callbacks before Koin and the stub are stopped.
        activity.supportFragmentManager.beginTransaction().remove(page).commitNow()
    }

    @Test
    fun videoPageLoadsItsVideoAgainWhenRecreated() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, GalleryVideoFragment.newInstance("${stub.url}videos/1.m3u8")).commitNow()
        // recreate rebuilds the activity and its single fragment, and the new player holds one
        // media item, so the URL survives recreation.
        val page = activity.recreate().get().supportFragmentManager.fragments.single() as GalleryVideoFragment
        assertEquals(1, page.requireView().findViewById<PlayerView>(R.id.videoPlayer).player!!.mediaItemCount)
        activity.get().supportFragmentManager.beginTransaction().remove(page).commitNow()
    }

    /**
     * The FeatureConfig fake reads this field on each isOptionB call, so a test can change it
     * before the value is used.
     */
    private var optionB = true

    private fun startPlatform() = start(
        HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
        ReviewsModule.getReviewsModule(baseUrlOnboarding = stub.url, preferencesFileName = "app_preferences"),
        PlatformModule.getPlatformModule("app_preferences"),
        module {
            single { fake<FeatureConfig> { if (it == "isOptionB") optionB else null } }
            single { fake<TrackingBridge> { null } }
            single<NetworkManager> { NetworkStatusChecker(get<Context>().getSystemService(ConnectivityManager::class.java), null) }
        }
    )

    @Test
    fun rateDialogSendsTheInternalReviewThenCloses() {
        startPlatform()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // With skipStep1 false the dialog opens on step 1; the negative answer moves it to step 2,
        // whose send posts the review and closes the dialog.
        val dialog = ReviewsFragment.create("42", "8.19.7", "Android 10", "Pixel", null, isVariantV1 = false, skipStep1 = false)
        dialog.show(activity.supportFragmentManager, "reviews")
        idleUntil { dialog.view != null }
        val view = dialog.requireView()

        view.findViewById<View>(R.id.reviewsNegative).performClick()
        idleUntil { view.findViewById<View>(R.id.reviewsStep1).visibility == View.GONE }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.reviewsStep2).visibility)
        view.findViewById<EditText>(R.id.reviewsComments).setText("Le falta el presupuesto")
        view.findViewById<View>(R.id.reviewsSend).performClick()
        idleUntil { dialog.dialog == null }
        assertEquals(null, dialog.dialog)
        assertEquals("POST /reviews", stub.received.last())
    }

    @Test
    fun rateDialogSendsTheSameReviewWhenRestored() {
        startPlatform()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // skipStep1 is true so the comments field can be filled right after the restore.
        ReviewsFragment.create("42", "8.19.7", "Android 10", "Pixel", null, isVariantV1 = false, skipStep1 = true).show(controller.get().supportFragmentManager, "reviews")
        shadowOf(Looper.getMainLooper()).idle()
        val view = restored(controller).supportFragmentManager.findFragmentByTag("reviews")!!.requireView()
        view.findViewById<EditText>(R.id.reviewsComments).setText("Le falta el presupuesto")
        view.findViewById<View>(R.id.reviewsSend).performClick()
        idleUntil { "POST /reviews" in stub.received }
        // The review text the stub returns must contain the quoted id "42" given as the first
        // argument to create.
        assertEquals(true, "\"42\"" in URL("${stub.url}reviews").readText())
    }

    @Test
    fun happyMomentsAskForAReviewAtTheirThresholdUntilOneIsSent() {
        val reviews = startPlatform().get<ReviewsViewModelContract>()
        val asked = mutableListOf<Boolean>()
        // Three checklist clicks give false, false, true and two guests give false, true, so the
        // prompt comes on the third checklist item and the second guest.
        repeat(3) { reviews.onChecklistItemClick("task", true) { asked += it } }
        repeat(2) { reviews.onGuestAdded("guest") { asked += it } }
        assertEquals(listOf(false, false, true, false, true), asked)

        // Once the internal review is marked sent, two more guests give false both times.
        reviews.setInternalReviewSent()
        reviews.onGuestAdded("guest") { asked += it }
        reviews.onGuestAdded("guest") { asked += it }
        assertEquals(listOf(false, false), asked.drop(5))
    }

    @Test
    fun messageInputSendsLongEnoughMessagesAndAsksForAttachments() {
        optionB = false
        // Only a FeatureConfig fake is bound, answering false for isShortMessageAllowed and null
        // otherwise.
        start(module { single { fake<FeatureConfig> { if (it == "isShortMessageAllowed") false else null } } })
        val input = MessageInputView(app, null)
        var attach = 0
        var tooShort: Int? = null
        var sent: String? = null
        input.onAttachFileClick = { attach++ }
        input.onTooShortMessage = { tooShort = it }
        input.onSendMessageClick = { sent = it }

        input.findViewById<View>(R.id.attachFile).performClick()
        // "Hola" is rejected and onTooShortMessage gets 10; the padded text is then sent with its
        // surrounding spaces trimmed, after which the text field is disabled.
        input.text = "Hola"
        input.findViewById<View>(R.id.sendMessageContainer).performClick()
        input.text = "  Hola, ¿tienen fecha libre?  "
        input.findViewById<View>(R.id.sendMessageContainer).performClick()
        assertEquals(listOf(1, 10), listOf(attach, tooShort))
        assertEquals("Hola, ¿tienen fecha libre?", sent)
        assertEquals(false, input.editText.isEnabled)
    }

    @Test
    fun tourPageOpensTheTourInTheInAppBrowser() {
        startPlatform()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A click on the first image starts the external browser activity with the tour URL as an
        // extra.
        val page = TourFragment.create("https://tours.example/1", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        page.requireView().findViewById<View>(R.id.firstImage).performClick()
        val opened: Intent = shadowOf(activity).nextStartedActivity
        assertEquals("net.wellavik.planner.features.external.activities.ExternalActivity", opened.component?.className)
        assertEquals("https://tours.example/1", opened.getStringExtra("ExternalActivity\$Url"))
    }

    @Test
    fun tourPageOpensTheSameTourWhenRestored() {
        startPlatform()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, TourFragment.create("https://tours.example/1", null)).commitNow()
        val activity = restored(controller)
        // The restored page still holds its URL, so the click after restoring opens the same tour.
        activity.supportFragmentManager.fragments.filterIsInstance<TourFragment>().single().requireView().findViewById<View>(R.id.firstImage).performClick()
        assertEquals("https://tours.example/1", shadowOf(activity).nextStartedActivity.getStringExtra("ExternalActivity\$Url"))
    }
}
