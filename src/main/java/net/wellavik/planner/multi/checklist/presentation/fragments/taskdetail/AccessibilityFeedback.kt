package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail

import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.wellavik.libraries.accessibility.extensions.announce
import net.wellavik.libraries.accessibility.extensions.markAsHeading
import net.wellavik.libraries.accessibility.extensions.requestAccessibilityFocus
import net.wellavik.planner.multi.checklist.StringIds
import net.wellavik.planner.ui.views.check.CheckView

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

    /**
     * Reads out the task's new status once the check has turned.
     */
    fun CheckView.playTaskStatus(isCompleted: Boolean) =
        announce(resources.getString(if (isCompleted) StringIds.markedComplete else StringIds.markComplete))
}
