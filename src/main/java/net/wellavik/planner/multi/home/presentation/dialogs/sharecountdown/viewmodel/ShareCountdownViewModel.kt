/*
 * Exposes the share-countdown view state as LiveData, triggers its load, and takes retries as a
 * RetryListener.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface ShareCountdownViewModel : RetryListener {
    fun getCountdownState(): LiveData<ViewState>
    fun loadShareCountdown()
}
