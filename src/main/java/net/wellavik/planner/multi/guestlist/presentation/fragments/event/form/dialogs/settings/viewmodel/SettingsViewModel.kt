package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * The list of a settings dialog (Content of List<SettingsListItem>); hasChanges tells the caller
 * to reload once the dialog closes.
 */
interface SettingsViewModel : RetryListener {
    val viewState: LiveData<ViewState>

    fun loadSettings()
    fun setSaving(isSaving: Boolean)
    fun onSettingClicked(id: Int)
    fun hasChanges(): Boolean
}
