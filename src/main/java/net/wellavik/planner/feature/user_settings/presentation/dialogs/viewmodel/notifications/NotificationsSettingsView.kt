/*
 * Declares the notifications settings screen's contract: the nullable settings and a ViewState
 * stream, a load and an update call, and retry through RetryListener.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.notifications

import androidx.lifecycle.LiveData
import net.wellavik.core.core_domain_user.domain.entities.notification.NotificationsUserSettings
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface NotificationsSettingsView : RetryListener {
    val notificationsSettings: NotificationsUserSettings?
    val viewState: LiveData<ViewState>
    fun updateNotifications(updates: Updates)
    fun loadNotifications()
}
