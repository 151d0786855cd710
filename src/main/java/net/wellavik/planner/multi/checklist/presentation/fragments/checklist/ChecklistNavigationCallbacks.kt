package net.wellavik.planner.multi.checklist.presentation.fragments.checklist

/**
 * What the main screen tells the checklist tab beyond the navigation callbacks.
 */
interface ChecklistNavigationCallbacks {

    /**
     * The main screen hid the floating button; the tab keeps its own FAB state in step.
     */
    fun onFabHidden()
}
