/*
 * Declares what a selector screen's view model exposes: view states wrapped in LiveEvent through
 * LiveData, a selection update by item and optional parent id, and retry handling from
 * RetryListener.
 */
package net.wellavik.planner.ui.fragments.selectors.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface SelectorViewModel : RetryListener {
    fun getViewState(): LiveData<LiveEvent<ViewState>>
    fun updateSelection(itemId: Int?, parentId: Int?)
}
