/*
 * Sets out what the form dialog needs from its view model: a stream of view states, create, update
 * and remove requests, a name check and a clear signal.
 */
package net.wellavik.planner.ui.views.basicinputform

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface BasicInputFormViewModel : RetryListener {
    fun getViewState(): LiveData<LiveEvent<ViewState>?>

    fun createEntity(name: String)
    fun updateEntity(id: Int, name: String)
    fun removeEntity(id: Int)
    /**
     * By default a name needs three or more characters, whitespace included.
     */
    fun isNameValid(entityName: String): Boolean = entityName.length >= 3
    fun onCleared()
}
