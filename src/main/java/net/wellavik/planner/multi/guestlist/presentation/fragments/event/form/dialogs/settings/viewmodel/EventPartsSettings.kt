/*
 * Base of the menus and lists settings: a subclass supplies parts(). loadSettings turns its result
 * into Loading, then either Content of one EntityItem per group (id and name, in returned order)
 * or an Error. A NoInternet failure becomes ConnectionException and any other failure becomes
 * SettingsException. onRetry simply loads again.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.model.SettingsError
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.model.SettingsListItem

/**
 * An event's menus or lists as a settings list. Something saved from the dialog, or a row picked,
 * counts as a change.
 */
abstract class EventPartsSettings : SettingsViewModel, RxDisposable by RxDisposableImpl() {

    override val viewState = MutableLiveData<ViewState>()
    /**
     * Latches: once true it stays true, so setSaving(true) followed by setSaving(false) still
     * leaves hasChanges true.
     */
    private var changed = false

    /**
     * Called anew on every load, so each load or retry runs a fresh query.
     */
    protected abstract fun parts(): Single<Result<List<GuestListGroup>, ErrorResponse>>

    override fun loadSettings() {
        viewState.value = ViewState.Loading
        parts().subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                viewState.value = when (result) {
                    is Success -> ViewState.Content(result.value.map { SettingsListItem.EntityItem(it.id, it.name) })
                    is Failure -> ViewState.Error(
                        if (result.error is ErrorResponse.NoInternet) SettingsError.ConnectionException(result.error)
                        else SettingsError.SettingsException(result.error)
                    )
                }
            }
            .addTo(disposables)
    }

    override fun setSaving(isSaving: Boolean) {
        changed = changed || isSaving
    }

    /**
     * Any pick counts as a change; the id isn't used.
     */
    override fun onSettingClicked(id: Int) {
        changed = true
    }

    override fun hasChanges(): Boolean = changed

    override fun onRetry() = loadSettings()
}
