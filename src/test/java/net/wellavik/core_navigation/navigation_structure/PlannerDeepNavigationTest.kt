/*
 * Checks that PlannerDeepNavigation, resolved from the launcher environment plus the core
 * navigation module, keeps a separate back stack for each tab. Fragments pushed on tab 0 stay
 * there when tab 1 is selected and are current again when tab 0 returns. Going back on a tab
 * holding a single screen returns false. resetNavigation returns to tab 0 and clears the other
 * tab.
 */
package net.wellavik.core_navigation.navigation_structure

import androidx.fragment.app.Fragment
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class PlannerDeepNavigationTest {

    /**
     * A minimal fragment implementing NavigationScreen, so instances can be pushed and compared by
     * identity.
     */
    class Screen : Fragment(), NavigationScreen

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun eachSectionKeepsItsOwnBackStack() {
        val navigation = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(launcherEnvironment() + CoreNavigationModule.getCoreNavigationModule())
        }.koin.get<PlannerDeepNavigation>()
        val (home, detail, vendors) = listOf(Screen(), Screen(), Screen())
        navigation.pushFragment(home, tag = "home")
        navigation.pushFragment(detail, tag = "detail")
        navigation.selectTab(1)
        navigation.pushFragment(vendors, tag = "vendors")
        assertSame(vendors, navigation.getCurrentScreen())
        // Tab 1 holds only vendors, so there is nothing to go back to and goBack returns false.
        assertFalse(navigation.goBack())

        navigation.selectTab(0)
        assertSame(detail, navigation.getCurrentScreen())
        assertTrue(navigation.goBack())
        assertSame(home, navigation.getCurrentScreen())
        assertFalse(navigation.goBack())
        // Tab 1 still holds its screen here, and after resetNavigation the same check is false.
        assertTrue(navigation.isScreenInStack(1))

        navigation.resetNavigation()
        assertEquals(0, navigation.getCurrentTabIndex())
        assertFalse(navigation.isScreenInStack(1))
    }
}
