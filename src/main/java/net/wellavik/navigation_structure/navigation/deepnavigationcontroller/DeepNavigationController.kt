package net.wellavik.navigation_structure.navigation.deepnavigationcontroller

import androidx.fragment.app.Fragment
import io.reactivex.Observable
import net.wellavik.navigation_structure.interfaces.NavigationScreen

/**
 * Keeps one back stack of screens per section (tab).
 */
interface DeepNavigationController {

    /**
     * Puts the fragment on top of the current section's stack.
     */
    fun pushFragment(fragment: Fragment, tag: String)

    /**
     * Drops the top screen of the current section; false when only its root is left.
     */
    fun goBack(): Boolean

    /**
     * Switches to the section; with sendToTopRoot its stack is cut back to the root.
     */
    fun selectTab(index: Int, sendToTopRoot: Boolean = false)

    fun getCurrentTabIndex(): Int

    /**
     * The top screen of the current section, or null when the section is empty.
     */
    fun getCurrentScreen(): NavigationScreen?

    /**
     * A screen told about deep-navigation changes; each event does nothing unless overridden.
     */
    /** A screen told when its tab is selected again while shown. */
    interface ReselectableScreen {
        fun onTabReselected(scrollToTop: Boolean)
    }

    interface Listener {
        fun onNavigationReset() {}

        fun onDeepNavigation(isRootWebView: Boolean, refresh: Boolean) {}

        /**
         * The current section's stack grew beyond its root (isDeep) or went back to it.
         */
        fun onDeepNavigationChanged(isDeep: Boolean, isAnimated: Boolean) {}
    }

    /** Emits the section index each time a screen is pushed. */
    fun getScreenAdded(): Observable<Int>

    /** Emits the section index each time going back shows the previous screen. */
    fun getPreviousScreenShown(): Observable<Int>
}
