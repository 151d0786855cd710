/*
 * Contract for the edit-profile screen: load, save and clear the profile, and expose it with
 * roles, an editable flag and a LiveData view state. As a RetryListener, it lets a
 * connection-error view repeat the last request.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserProfileV2
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface EditProfileViewModel : RetryListener {
    fun sendVenueUrl(url: String)
    fun saveUserProfile(updateUserFields: UpdateUserFields)
    fun loadUserProfile()
    fun clearUserProfile()
    val userProfile: UserProfileV2?
    val userRoles: List<UserRole>
    val isEditable: Boolean
    val viewState: LiveData<ViewState>
}
