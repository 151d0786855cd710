/*
 * Checks two small libraries through their Koin modules. The consent manager, once initialized,
 * publishes a script with C0002:0 and wants its banner shown. Tapping the banner dialog's positive
 * button must publish C0002:1 and stop the banner. Debug settings must read their overrides from
 * the default shared preferences written before Koin starts.
 */
package net.wellavik.planner.libs

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import ar.com.casamientos.launcher.R
import net.wellavik.planner.libs.lib_consent.di.ConsentModule
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.libs.lib_debug_settings.DebugSettings
import net.wellavik.planner.libs.lib_debug_settings.DebugSettingsHolder
import net.wellavik.planner.libs.lib_debug_settings.di.DebugSettingsModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PlannerLibsTest {

    /**
     * Both tests share the one application from Robolectric.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun consentBannerAcceptedPublishesTheNewScriptToWebViews() {
        val consent = startKoin {
            androidContext(app)
            modules(ConsentModule.getConsentModule("cdn.example.com", "domain-id", "ES"))
        }.koin.get<ConsentManager>()
        consent.initialize(app)
        // The !! fails the test if no script has been published yet.
        assertTrue(consent.jsSubject.value!!.contains("C0002:0"))
        assertTrue(consent.shouldShowBanner())

        consent.showBanner(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        // Takes the last dialog shown, which is the banner, and accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the click before the subject is read again.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(consent.jsSubject.value!!.contains("C0002:1"))
        assertFalse(consent.shouldShowBanner())
    }

    @Test
    fun debugOverridesAreReadFromTheDefaultPreferences() {
        // commit() writes synchronously, so the values are stored before DebugSettings.create
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.debug_value_key_home_native), false)
            .putString("apiEnvironment", "pre")
            .commit()
        val settings = startKoin {
            androidContext(app)
            // The lazy defers creating the settings until the holder asks for them.
            modules(DebugSettingsModule.getDebugSettingsModule("api", lazy { DebugSettings.create(app) }))
        }.koin.get<DebugSettingsHolder>().defaultValues.value

        // The key written as false reads false, redesignV2, which was never written, reads null,
        // and the stored string lands in environment.api.
        assertEquals(false, settings.home.native)
        assertNull(settings.home.redesignV2)
        assertEquals("pre", settings.environment.api)
    }
}
