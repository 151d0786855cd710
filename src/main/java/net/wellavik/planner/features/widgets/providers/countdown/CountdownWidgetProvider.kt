/*
 * On each update the provider reads the login flag and the wedding date from PreferencesStore. It
 * fills one RemoteViews for every widget id with either a day count or a message. It also sets a
 * tap intent that opens the activity registered under WidgetModule.LAUNCH_ACTIVITY. The two
 * concrete subclasses differ only in their layout and extra. createUpdateIntent builds the
 * broadcast that makes Android call onUpdate again for every placed widget of one subclass.
 */
package net.wellavik.planner.features.widgets.providers.countdown

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import java.util.concurrent.TimeUnit
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.features.widgets.R
import net.wellavik.planner.features.widgets.di.WidgetModule
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.qualifier.named

/**
 * The countdown to the wedding day on the home screen. It reads what the home screen stored under
 * "UserInfo": whether the user is logged in and the wedding date in seconds (0 when none). A tap
 * opens the launch activity with the size's extra, which MainActivity tracks.
 */
abstract class CountdownWidgetProvider(
    private val layout: Int,
    private val openExtra: String
) : AppWidgetProvider(), KoinComponent {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, layout)
        val preferences = get<PreferencesStore>()
        val weddingDate = preferences.getLong(PREFERENCES_NAME, "user_wedding_date")
        val isLogged = preferences.getBoolean(PREFERENCES_NAME, "user_auth")
        // Two cases take the else branch: a logged-in user with no date (0) and a logged-out user.
        // isLogged tells them apart there.
        if (isLogged && weddingDate > 0) {
            // Adding one day minus 1 ms before truncating rounds the time left up to whole days.
            // 36 hours left becomes 59:59:59.999 hours, which is 2 days. Exactly 24 hours gives 1.
            // A date already past gives 0 after coerceAtLeast.
            val days = TimeUnit.MILLISECONDS.toDays(
                TimeUnit.SECONDS.toMillis(weddingDate) - System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) - 1
            ).coerceAtLeast(0)
            views.setTextViewText(R.id.widgetCountdownDays, days.toString())
            views.setTextViewText(
                R.id.widgetCountdownLabel,
                context.resources.getQuantityString(R.plurals.widget_countdown_days_left, days.toInt())
            )
        } else {
            views.setTextViewText(R.id.widgetCountdownDays, "")
            views.setTextViewText(
                R.id.widgetCountdownLabel,
                context.getString(if (isLogged) R.string.widget_countdown_no_date else R.string.widget_countdown_logged_out)
            )
        }
        val open = Intent(context, get<Class<*>>(named(WidgetModule.LAUNCH_ACTIVITY)))
            .putExtra(openExtra, true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The layout id is the request code, so the small and medium widgets get separate
        // PendingIntents. Extras do not make intents distinct, so with one shared code
        // FLAG_UPDATE_CURRENT would let one size's extra replace the other's.
        views.setOnClickPendingIntent(
            R.id.widgetCountdownRoot,
            PendingIntent.getActivity(context, layout, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    companion object {
        private const val PREFERENCES_NAME = "UserInfo"

        /**
         * The update broadcast for every widget of the given provider on the home screen.
         */
        fun createUpdateIntent(context: Context, provider: Class<out CountdownWidgetProvider>): Intent {
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, provider))
            return Intent(context, provider)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }
    }
}

class SmallCountdownProvider :
    CountdownWidgetProvider(R.layout.widget_countdown_small, "INTENT_EXTRA_OPEN_APP_FROM_WIDGET_SMALL")

class MediumCountdownProvider :
    CountdownWidgetProvider(R.layout.widget_countdown_medium, "INTENT_EXTRA_OPEN_APP_FROM_WIDGET_MEDIUM")

typealias CountdownSmallWidgetProvider = SmallCountdownProvider

typealias CountdownMediumWidgetProvider = MediumCountdownProvider
