package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail

import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.wellavik.libraries.accessibility.extensions.markAsHeading
import net.wellavik.libraries.accessibility.extensions.requestAccessibilityFocus

/**
 * Accessibility of the task detail: its title is the heading read first once the screen settles.
 */
interface AccessibilityFeedback {

    fun getCoroutineScope(): LifecycleCoroutineScope

    fun TextView.playAccessibilityTitleForm() {
        markAsHeading()
        getCoroutineScope().launch {
            delay(TimeUnit.SECONDS.toMillis(1))
            requestAccessibilityFocus()
        }
    }
}
