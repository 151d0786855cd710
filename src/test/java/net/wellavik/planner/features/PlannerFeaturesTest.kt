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
import android.os.Looper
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

@RunWith(RobolectricTestRunner::class)
class PlannerFeaturesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun start(vararg modules: Module) = startKoin {
        androidContext(app)
        modules(PreferencesModule.instance, *modules)
    }.koin

    private val stub = BackendStub.start()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /** Runs the main looper until [done], while background requests come back. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun citySearchListsTheTownsTypedAndHandsOnThePickedOne() {
        start(HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES), LocationsModule.getLocationsModule(),
            module { single(named("base_url_onboarding")) { stub.url } })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked: City? = null
        val dialog = CitySearchDialogFragment.newInstance("1", { picked = it })
        dialog.show(activity.supportFragmentManager, "city")
        idleUntil { dialog.view != null }
        val input = dialog.requireView().findViewById<EditText>(R.id.searchInput)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.resultsList)

        input.setText("zz")
        idleUntil { "GET /locations/cities?countryId=1&query=zz" in stub.received }
        idleUntil { false }
        assertEquals(0, list.adapter!!.itemCount)

        input.setText("r")
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(City("102", "Rafaela", "Santa Fe"), picked)
    }

    @Test
    fun countdownWidgetsShowTheDaysLeftOfTheStoredUser() {
        val preferences = start(WidgetModule.getWidgetModule(Activity::class.java)).get<PreferencesStore>()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        fun text(view: android.view.View, id: Int) = view.findViewById<TextView>(id).text.toString()

        val loggedOut = widgets.createWidget(SmallCountdownProvider::class.java, R.layout.widget_countdown_small)
        assertEquals(app.getString(R.string.widget_countdown_logged_out), text(widgets.getViewFor(loggedOut), R.id.widgetCountdownLabel))

        preferences.putBoolean("UserInfo", "user_auth", true)
        preferences.putLong("UserInfo", "user_wedding_date", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(10) - 60)
        val medium = widgets.createWidget(MediumCountdownProvider::class.java, R.layout.widget_countdown_medium)
        assertEquals("10", text(widgets.getViewFor(medium), R.id.widgetCountdownDays))
    }

    @Test
    fun conversationStateAndHeaderShowWhatTheInboxHolds() {
        val state = InboxConversationStateView(app, null)
        var booked = false
        state.onMarkAsBookedClick = { booked = true }
        state.findViewById<View>(R.id.markAsBooked).performClick()
        assertEquals(true, booked)
        state.setMarkAsBooked(false)
        assertEquals(View.GONE, state.findViewById<View>(R.id.notSelectedState).visibility)
        assertEquals(app.getString(R.string.not_a_good_fit), state.findViewById<TextView>(R.id.state).text.toString())

        val header = InboxMessageHeaderView(app, null)
        header.numMessages = 3
        assertEquals("3 messages", header.findViewById<TextView>(R.id.tvMessagesCounter).text.toString())
        header.actionState = InboxMessageHeaderView.ActionState.HIDDEN
        assertEquals(View.GONE, header.findViewById<ImageView>(R.id.ivNewMessage).visibility)
    }
}
