/*
 * Loads and saves the current user's notification settings through two use cases and reports
 * progress through viewState as Loading, Content or Error. loadNotifications posts Loading,
 * fetches on the IO dispatcher into notificationsSettings, then posts a Refresh event or a
 * NetworkError. updateNotifications runs on the Main dispatcher and posts a Dismiss event or a
 * ValidationError. Both calls set retryAction to a reload, which onRetry runs.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.wellavik.core.core_domain_user.domain.entities.notification.NotificationsUserSettings
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_user.usecases.notificationssettings.GetNotificationsSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.notificationssettings.UpdateNotificationsSettingsUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsError
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsEvent

class NotificationsSettingsViewModel(
    private val userNotificationsUC: GetNotificationsSettingsUseCase,
    private val updateNotificationsSettingsUC: UpdateNotificationsSettingsUseCase,
    private val userProvider: UserProvider
) : ViewModel(), NotificationsSettingsView {

    /**
     * The LiveData is created on first access. Every write goes through postValue, so the IO
     * coroutine can update it as well.
     */
    override val viewState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    override var notificationsSettings: NotificationsUserSettings? = null

    private var retryAction: (() -> Unit)? = null

    override fun onRetry() {
        retryAction?.invoke()
    }

    override fun updateNotifications(updates: Updates) {
        // No Loading state is posted here, so the view keeps its last state until Content or Error
        // arrives.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                updateNotificationsSettingsUC(updates, userProvider.user.userId)
                postContent(UserSettingsEvent.Dismiss)
            } catch (e: Throwable) {
                postError(UserSettingsError.ValidationError)
            }
        }
        // Retrying after a failed update reloads the settings
        retryAction = { loadNotifications() }
    }

    override fun loadNotifications() {
        postLoading()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The field is assigned before Refresh is posted, so an observer reacting to
                // Refresh can read the new settings.
                notificationsSettings = userNotificationsUC(userProvider.user.userId)
                postContent(UserSettingsEvent.Refresh)
            } catch (e: Throwable) {
                postError(UserSettingsError.NetworkError)
            }
        }
        // Retry simply calls loadNotifications again, which posts Loading once more.
        retryAction = { loadNotifications() }
    }

    private fun postContent(event: UserSettingsEvent) {
        viewState.postValue(ViewState.Content(event))
    }

    private fun postError(error: ErrorResponse) {
        viewState.postValue(ViewState.Error(error))
    }

    private fun postLoading() {
        viewState.postValue(ViewState.Loading)
    }
}
