/*
 * Checks when the update-app layer should show, using UpdateAppLayerModule with real preferences
 * and a FeatureConfig proxy that reads the recommended version from a mutable field. The test
 * expects the layer for a version older than the recommended one. It expects the layer to stop
 * after a close click and to come back once the stored click time is eight days old or after the
 * interactions are reset. The click time is kept in app_preferences under
 * USER_HAS_CLICKED_ON_CLOSE_APP_ALERT, which the test writes directly to age it.
 */
package net.wellavik.core.core_domain_updateapplayer

import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_updateapplayer.di.UpdateAppLayerModule
import net.wellavik.core.core_domain_updateapplayer.usecases.hastoshowapplayer.HasToShowAppLayerUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.isappinrecommendedversion.IsAppInRecommendedVersionUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.markcloseclickedonupdateappalert.MarkCloseClickedUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.resetupdateappbuttoninteractions.ResetUpdateAppInteractionsUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UpdateAppLayerTest {

    /**
     * Starts empty, which the test expects to mean no recommendation: the layer does not show, and
     * any version counts as recommended.
     */
    private var recommendedVersion = ""

    // The remote flags as the app reads them; only the recommended version is asked for here.
    private val flags = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, method, _ ->
        if (method.name == "getUpdateRecommendationAlertVersion") recommendedVersion else null
    } as FeatureConfig

    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsForAnOlderVersionUntilAClickAndAgainAfterTheThreshold() {
        // The layer module and the test share the preference file app_preferences, which the test
        // later writes into directly.
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(PreferencesModule.instance, module { single { flags } }, UpdateAppLayerModule.getUpdateAppLayerModule("app_preferences"))
        }.koin
        val hasToShow = koin.get<HasToShowAppLayerUseCase>()
        val isRecommended = koin.get<IsAppInRecommendedVersionUseCase>()

        assertFalse(hasToShow("8.19.7"))
        assertTrue(isRecommended("8.19.7"))

        // With 8.20.0 recommended, 8.19.7 is older and shows the layer, while the equal version
        // does not.
        recommendedVersion = "8.20.0"
        assertTrue(hasToShow("8.19.7"))
        assertFalse(hasToShow("8.20.0"))
        assertFalse(isRecommended("8.19.7"))

        // A close click hides the layer until the stored click time is moved back.
        koin.get<MarkCloseClickedUseCase>()()
        assertFalse(hasToShow("8.19.7"))
        // Now minus 691,200,000 ms, which is eight days.
        val eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)
        // Overwrites the close-click time through the shared PreferencesStore, under the key the
        // layer is expected to read.
        koin.get<PreferencesStore>().putLong("app_preferences", "USER_HAS_CLICKED_ON_CLOSE_APP_ALERT", eightDaysAgo)
        assertTrue(hasToShow("8.19.7"))

        // A fresh click is undone by the reset, so the layer shows at once.
        koin.get<MarkCloseClickedUseCase>()()
        koin.get<ResetUpdateAppInteractionsUseCase>()()
        assertTrue(hasToShow("8.19.7"))
    }
}
