/*
 * Sends the task's event to the tracking bridge with a single property that maps key to value.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

class TrackingEventRunnable(
    private val task: TrackingTimerTask
) : Runnable {
    override fun run() {
        with(task.viewModel) {
            trackingBridge.track(task.event, mapOf(task.key to task.value))
        }
    }
}
