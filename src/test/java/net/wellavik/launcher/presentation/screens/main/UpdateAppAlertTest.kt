/*
 * Builds a small Koin graph without the app class and checks UpdateAppAlertHandler. It must show
 * its update alert and open a market: link when the positive button is pressed, then stay silent
 * on the next check. The FeatureConfig proxy reports a recommended version of 99.0, above the
 * running version, which is the case that shows the alert. The graph starts with each test
 * instance and stops in tearDown.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.Proxy
import net.wellavik.core.core_domain_review.di.ReviewsModule
import net.wellavik.core.core_domain_updateapplayer.di.UpdateAppLayerModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.launcher.presentation.screens.main.updateappalert.UpdateAppAlertHandler
import net.wellavik.launcher.presentation.screens.main.updateappalert.UpdateAppAlertManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import okhttp3.CookieJar
import net.wellavik.planner.android.di.networkModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The update-app alert: shown for a version below the recommended one, with its store link, not again once clicked. */
@RunWith(RobolectricTestRunner::class)
class UpdateAppAlertTest {

    /**
     * Every method but getUpdateRecommendationAlertVersion returns null, so only that value is
     * configured.
     */
    private val flags = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, method, _ ->
        if (method.name == "getUpdateRecommendationAlertVersion") "99.0" else null
    } as FeatureConfig

    /**
     * The presentation module is loaded after start because building it needs get() from the
     * started graph.
     */
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            PreferencesModule.instance,
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            networkModule(null, null),
            module { single { flags } },
            UpdateAppLayerModule.getUpdateAppLayerModule("app_preferences"),
            ReviewsModule.getReviewsModule("http://127.0.0.1/", "app_preferences")
        )
    }.koin.apply { loadModules(listOf(PresentationModule.getPresentationModule(get(), lazy { "http://127.0.0.1/" }))) }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun alertOpensTheStoreOnceThenStaysHidden() {
        // A bare AppCompatActivity is enough to host the dialog and record started activities.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val handler = object : UpdateAppAlertHandler {
            override val updateAppAlertManager = koin.get<UpdateAppAlertManager>()
        }

        handler.checkUpdateAppAlert(activity)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The store link opened by the positive button uses the market scheme.
        assertEquals("market", shadowOf(activity).nextStartedActivity.data!!.scheme)

        // Clears recorded dialogs, so a null latest dialog below means no new alert was shown.
        ShadowDialog.reset()
        handler.checkUpdateAppAlert(activity)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
