/*
 * Drives SplashScreenActivity and UpgradeLayerActivity under Robolectric. The Koin graph comes
 * from the launcher environment plus the preferences, tracking, network, user and auth modules,
 * pointed at a BackendStub. RxJava io and main-thread work run in place while computation timers
 * wait on clock, so the splash's wait ends only when a test advances it. route builds a splash,
 * sets the minimum version as remote-config defaults, advances five seconds and returns the Intent
 * the splash started. The routing test calls it repeatedly, changing preferences, extras, intent
 * data and the minimum version between runs.
 */
package net.wellavik.launcher.presentation.screens

import android.content.Intent
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.branch.referral.Branch
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_auth.di.createAuthModule
import net.wellavik.core.core_domain_user.di.createDomainUserModule
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.launcher.presentation.screens.splash.SplashScreenActivity
import net.wellavik.launcher.presentation.screens.updatinglayer.UpgradeLayerActivity
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.di.createTrackingModule
import net.wellavik.planner.android.di.networkModule
import net.wellavik.planner.multi.onboarding.presentation.activities.home.OnBoardingActivity
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config

/** Splash routing (remote config, then the 5-second wait for the "_gid" cookie) and the forced-update screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class SplashTest {

    private val stub = BackendStub.start()
    private val clock = TestScheduler()
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            launcherEnvironment() + listOf(
                PreferencesModule.instance,
                createTrackingModule(),
                networkModule(null, null),
                createDomainUserModule(lazy { stub.url }, stub.url, false),
                createAuthModule(stub.url, "8.19.7", {}, { _, _ -> null }, { _, _, _ -> })
            )
        )
    }.koin

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these handlers
     * are set after Koin has started.
     */
    init {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Resetting the handlers keeps later tests off trampoline and this clock.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        stopKoin()
        stub.stop()
    }

    /** Runs the splash with [intent] until its 5-second wait ends; returns the class name it started. */
    private fun route(intent: Intent = Intent(), minimumVersion: String = "0"): Intent {
        // The wait is scheduled on the test clock during setup but cannot end before
        // advanceTimeBy, so defaults set afterwards are in place when it does.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        // As if fetched: the stand-in's fetch only lays the in-app defaults.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("upgrade_minimum_version" to minimumVersion))
        // The title text has to begin with the splash title string.
        assertTrue(splash.findViewById<TextView>(R.id.text).text.startsWith(splash.getString(R.string.splash_screen_title)))
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        // Returns the Intent the splash started, not a class name; callers read its component,
        // extras or data.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun routesToTutorialThenMainThenUrlThenUpdate() {
        // With fresh preferences, the splash routes to onboarding.
        assertEquals(OnBoardingActivity::class.java.name, route().component!!.className)

        // Once the tutorial flag is stored, the splash routes to the main activity, which the test
        // identifies by its class name in MAIN.
        koin.get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
        assertEquals(MAIN, route().component!!.className)
        // An extra named U is forwarded as the URL extra.
        assertEquals("https://x/y", route(Intent().putExtra("U", "https://x/y")).getStringExtra("URL"))
        // Branch is set up before routing a VIEW intent, and that intent's data string is expected
        // back unchanged.
        Branch.getAutoInstance(RuntimeEnvironment.getApplication())
        val view = route(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("casamientos://home")))
        assertEquals("casamientos://home", view.dataString)

        // A minimum version of 8.20.0 sends the splash to the upgrade screen, where the earlier
        // runs used 0.
        assertEquals(UpgradeLayerActivity::class.java.name, route(minimumVersion = "8.20.0").component!!.className)
    }

    @Test
    fun aSplashLeftBeforeItsWaitEndsOpensNothing() {
        val controller = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val splash = controller.get()
        // Backing out and destroying the splash before the clock moves means the timer firing
        // later starts nothing.
        splash.onBackPressed()
        controller.pause().stop().destroy()
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun upgradeLayerOpensTheStoreLink() {
        // The store URL comes from the remote-config defaults, and the download button opens it as
        // the started Intent's data.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("upgrade_screen_appstore_url" to "market://details?id=x"))
        val layer = Robolectric.buildActivity(UpgradeLayerActivity::class.java).setup().get()
        layer.findViewById<TextView>(R.id.download).performClick()
        assertEquals("market://details?id=x", shadowOf(layer).nextStartedActivity.dataString)
    }

    private companion object {
        /**
         * The main activity is matched by its class name as a string.
         */
        const val MAIN = "net.wellavik.launcher.presentation.screens.main.MainActivity"
    }
}
