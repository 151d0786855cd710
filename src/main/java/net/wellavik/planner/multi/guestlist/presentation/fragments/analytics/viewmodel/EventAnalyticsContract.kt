/*
 * Sets out what the analytics screen's view model offers: one view-state stream, two load actions
 * and, as a RetryListener, retry handling.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface EventAnalyticsContract : RetryListener {
    fun getViewState(): LiveData<ViewState>

    fun loadEventSettings()
    fun loadEventAnalytics()
}
