package net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationEntry
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationLabels
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationState
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.navigation_structure.interfaces.NavigationScreen

/**
 * Back stacks of fragments, one per section, the current section and the home section. A screen
 * pushed right after one with the same tag takes its place. Once given a container (init), the
 * current section's top screen is the one shown in it.
 */
class PlannerDeepNavigationImpl(
    private var currentSection: Int,
    private var lastTag: String?,
    private val homeSection: Int,
    private val sections: ArrayList<ArrayList<Fragment>>,
    private var wasReset: Boolean,
    private val featureConfig: FeatureConfig
) : PlannerDeepNavigation {

    private var fragmentManager: FragmentManager? = null
    private var containerId = 0
    private val screenAdded = PublishSubject.create<Int>()
    private val previousScreenShown = PublishSubject.create<Int>()
    private val leaving = HashSet<Fragment>()

    private fun stackOf(index: Int): ArrayList<Fragment> {
        while (sections.size <= index) sections.add(ArrayList())
        return sections[index]
    }

    override fun pushFragment(fragment: Fragment, tag: String) {
        val stack = stackOf(currentSection)
        if (stack.isNotEmpty() && tag == lastTag) {
            stack.removeAt(stack.size - 1)
        }
        stack.add(fragment)
        lastTag = tag
        wasReset = false
        showCurrent()
        screenAdded.onNext(currentSection)
    }

    override fun goBack(): Boolean {
        val stack = stackOf(currentSection)
        if (stack.size <= 1) return false
        stack.removeAt(stack.size - 1)
        lastTag = null
        showCurrent()
        previousScreenShown.onNext(currentSection)
        return true
    }

    override fun selectTab(index: Int, sendToTopRoot: Boolean) {
        currentSection = index
        val stack = stackOf(index)
        if (sendToTopRoot) while (stack.size > 1) stack.removeAt(stack.size - 1)
        lastTag = null
        showCurrent()
    }

    override fun getCurrentTabIndex(): Int = currentSection

    override fun getCurrentScreen(): NavigationScreen? = stackOf(currentSection).lastOrNull() as? NavigationScreen

    override fun isHomeTabActive(activeIndex: Int): Boolean = activeIndex == homeSection

    override fun getScreenLabels(navigationIndex: Int): NavigationLabels =
        stackOf(navigationIndex).lastOrNull() as? NavigationLabels ?: object : NavigationLabels {
            override val primaryTitle = ""
            override val secondaryTitle = ""
            override val iconName = ""
        }

    override fun isInboxHomeScreenInTheList(index: Int): Boolean = stackOf(index).any { it is NavigationState }

    override fun getNavigationEntries(): List<NavigationEntry> = sections.flatten().filterIsInstance<NavigationEntry>()

    override fun returnToVendorsFragment(index: Int): NavigationScreen {
        selectTab(index, sendToTopRoot = true)
        return checkNotNull(getCurrentScreen()) { "No screen in section $index" }
    }

    override fun resetNavigation() {
        if (wasReset) return
        sections.forEach { it.clear() }
        currentSection = homeSection
        lastTag = null
        wasReset = true
    }

    // With the first condition (native tabs) set, only the tab the second names steps back.
    override fun shouldShowBackButton(firstCondition: Boolean, secondCondition: Boolean): Boolean =
        (!firstCondition || secondCondition) && stackOf(currentSection).size > 1

    override fun isScreenInStack(index: Int): Boolean = stackOf(index).isNotEmpty()

    override fun getNavigationState(): NavigationState? = stackOf(currentSection).lastOrNull() as? NavigationState

    override fun init(fragmentManager: FragmentManager, containerId: Int) {
        this.fragmentManager = fragmentManager
        this.containerId = containerId
        // A new main screen starts on the home section, whichever the last one showed.
        currentSection = homeSection
        showCurrent()
    }

    /**
     * Every screen in the stacks stays added, hidden unless it is the current section's top, so
     * each section keeps its screens, views and view models. Screens that left the stacks, and the
     * ones the fragment manager restored on a recreation, are removed. The rest runs at once, so
     * the shown screen has its view before the next layout.
     */
    private fun showCurrent() {
        val top = stackOf(currentSection).lastOrNull() ?: return
        val manager = fragmentManager ?: return
        // Screens still held by an earlier activity's manager are left to it until replaced.
        @Suppress("DEPRECATION")
        val kept = sections.flatten().filter { it.fragmentManager.let { owner -> owner == null || owner === manager } }
        // Restored screens may not have their views yet, so they leave once the manager has run.
        leaving.retainAll(manager.fragments)
        manager.fragments.filter { it.id == containerId && it !in kept && it !in leaving }.takeIf { it.isNotEmpty() }?.let { stale ->
            leaving += stale
            manager.beginTransaction().apply { stale.forEach { remove(it) } }.commitAllowingStateLoss()
        }
        val shownAgain = top.isHidden
        val transaction = manager.beginTransaction()
        kept.forEach {
            if (!it.isAdded) transaction.add(containerId, it)
            if (it === top) transaction.show(it) else transaction.hide(it)
        }
        transaction.commitNowAllowingStateLoss()
        // A screen shown again (its tab chosen, or the screen above it gone) is told so.
        if (shownAgain) (top as? NavigationScreen)?.onNavigationShown()
    }

    override fun getScreens(): List<Fragment> = sections.mapNotNull { it.lastOrNull() }

    override fun getScreenAt(index: Int): NavigationScreen? = stackOf(index).lastOrNull() as? NavigationScreen

    override fun getVisibleScreen(): NavigationScreen? = getCurrentScreen()

    override fun getVendorsTabIndex(): Int = VENDORS_SECTION

    override fun showTab(index: Int) = selectTab(index)

    override fun selectScreen(index: Int, sendToTopRoot: Boolean) = selectTab(index, sendToTopRoot)

    override fun popToRoot() = clearBackStack(currentSection)

    override fun clearBackStack(index: Int) {
        val stack = stackOf(index)
        while (stack.size > 1) stack.removeAt(stack.size - 1)
        showCurrent()
    }

    override fun setTabScreen(index: Int, screen: NavigationScreen?) {
        val stack = stackOf(index)
        stack.clear()
        (screen as? Fragment)?.let { stack.add(it) }
        // Every section's root is added at once; the section on show shows it.
        showCurrent()
    }

    override fun getTabScreens(index: Int): List<Fragment>? = sections.getOrNull(index)

    override fun initialize() = showCurrent()

    override fun getScreenAdded(): Observable<Int> = screenAdded

    override fun getPreviousScreenShown(): Observable<Int> = previousScreenShown

    private companion object {
        /** The vendors section, as returnToVendorsFragment's default. */
        const val VENDORS_SECTION = 1
    }
}
