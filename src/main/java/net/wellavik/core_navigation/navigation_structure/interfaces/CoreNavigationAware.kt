package net.wellavik.core_navigation.navigation_structure.interfaces

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.wellavik.libraries.accessibility.extensions.markAsHeading
import net.wellavik.libraries.accessibility.extensions.requestAccessibilityFocus

/**
 * A native screen of a navigation section: when it is shown, its title is announced first.
 */
interface CoreNavigationAware {

    val coroutineScope: LifecycleCoroutineScope

    /**
     * Marks the view as the screen's heading and moves accessibility focus to it once the screen
     * has settled (one second later).
     */
    fun View.playAccessibilityTitleForm() {
        markAsHeading()
        coroutineScope.launch {
            delay(TimeUnit.SECONDS.toMillis(1))
            requestAccessibilityFocus()
        }
    }
}
