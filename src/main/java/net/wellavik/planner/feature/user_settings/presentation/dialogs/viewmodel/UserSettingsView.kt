/*
 * Declares what the user settings dialog reads from its view model: a nullable Settings value and
 * a ViewState stream. It also declares the calls that report updated email, name, phone, linked
 * accounts and community settings, and an error message id. As a RetryListener it also receives
 * retry requests.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.entities.settings.Settings
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface UserSettingsView : RetryListener {

    val settings: Settings?

    val viewState: LiveData<ViewState>

    fun showErrorMessage(messageId: Int)

    fun showEmailUpdated(email: String)

    fun showNameUpdated(name: String)

    fun showPhoneUpdated(phone: String)

    fun refreshSettings()

    fun showEmailLinked(email: String)

    fun showAccountUpdated(provider: String, email: String)

    fun showCommunitySettings(communitySettings: CommunitySettings)
}
