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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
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

    @After
    fun tearDown() = stopKoin()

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
}
