/*
 * A timer task that, when fired on the Timer's own thread, posts the tracking call to the host
 * activity's UI thread.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import java.util.TimerTask

class TrackingTimerTask(
    val viewModel: MainViewModelImpl,
    val event: String,
    val key: String,
    val value: String
) : TimerTask() {
    override fun run() {
        viewModel.getMainNavigator().hostActivity.runOnUiThread(TrackingEventRunnable(this))
    }
}
