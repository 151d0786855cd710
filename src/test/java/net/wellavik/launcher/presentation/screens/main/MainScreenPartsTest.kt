/*
 * Tests three main screen parts on their own, without launching MainActivity: the planning tools
 * sheet, the post sign-up screen and the deep navigation stack. Each test instance starts its own
 * Koin with a UrlProvider, a FeatureConfig, and the main screen and core navigation modules. A
 * bare AppCompatActivity hosts the fragments, and tearDown stops Koin so the next instance can
 * start it again.
 */
package net.wellavik.launcher.presentation.screens.main

import android.app.Activity
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.reflect.Proxy
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningTool
import net.wellavik.launcher.presentation.customviews.tools.planning.views.PlanningToolsDialog
import net.wellavik.launcher.presentation.screens.main.postsignup.PostSignUpActivity
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpContract
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpInput
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpPayload
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ar.com.casamientos.launcher.R as AppR

@RunWith(RobolectricTestRunner::class)
class MainScreenPartsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * startKoin fails if a context is already running, which is why tearDown calls stopKoin after
     * every test.
     */
    private val koin: Koin = startKoin {
        androidContext(app)
        modules(
            module {
                single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", app, 0) }
                // A dynamic proxy answers every FeatureConfig call with false, so every flag reads
                // off. This only suits methods that return Boolean.
                single<FeatureConfig> { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, _, _ -> false } as FeatureConfig }
            },
            MainScreenModule.getMainScreenModule(),
            CoreNavigationModule.getCoreNavigationModule()
        )
    }.koin

    /**
     * The Material theme is set before setup so the sheet's Material views can inflate.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(AppR.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun planningToolsSheetReportsTheChosenToolAndCloses() {
        val items = koin.get<PlanningTool>().getItems(isLogged = true, isCouple = true, showConcierge = false, showWedshoots = false)
        var chosen: List<Any?>? = null
        var closedWithTool: Boolean? = null
        PlanningToolsDialog.newInstance(items, { title, auth, unauth, _ -> chosen = listOf(title, auth, unauth) }, { _, _ -> }, { closedWithTool = it })
            .show(activity.supportFragmentManager, PlanningToolsDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = activity.supportFragmentManager.findFragmentByTag(PlanningToolsDialog.TAG) as PlanningToolsDialog
        (sheet.requireView() as LinearLayout).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val urls = koin.get<UrlProvider>()
        assertEquals(listOf(AppR.string.tools_dialog_item_guests, urls.webUrl + "/tools/Guests", urls.signupUrl), chosen)
        assertEquals(true, closedWithTool)
    }

    @Test
    fun postSignUpLayerReturnsTheChosenLink() {
        val payload = PostSignUpPayload("Hi", "Sub", "https://w/a", "V", "v", "https://w/v", "W", "w", "https://w/w", "I", "i", "https://w/i")
        val contract = PostSignUpContract()
        // The activity is built from the contract's own intent, so the input goes through the same
        // extras that parseResult relies on.
        val controller = Robolectric.buildActivity(PostSignUpActivity::class.java, contract.createIntent(app, PostSignUpInput(false, payload))).setup()

        val rows = controller.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (rows.getChildAt(3) as TextView).performClick()

        val shadow = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("https://w/w", contract.parseResult(shadow.resultCode, shadow.resultIntent)?.url)
    }

    @Test
    fun deepNavigationShowsTheTopScreenOfTheCurrentSection() {
        val navigation = koin.get<PlannerDeepNavigation>()
        navigation.init(activity.supportFragmentManager, android.R.id.content)
        // test() subscribes a TestObserver that records every screen-added event from here on.
        val added = navigation.getScreenAdded().test()
        val root = Fragment()
        val detail = Fragment()
        navigation.pushFragment(root, "root")
        navigation.pushFragment(detail, "detail")
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(detail, activity.supportFragmentManager.findFragmentById(android.R.id.content))

        // popToRoot drops the detail fragment, leaving root in the container.
        navigation.popToRoot()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(root, activity.supportFragmentManager.findFragmentById(android.R.id.content))
        // Each push emits one value, both 0, and popToRoot emits none.
        added.assertValues(0, 0)
    }
}
