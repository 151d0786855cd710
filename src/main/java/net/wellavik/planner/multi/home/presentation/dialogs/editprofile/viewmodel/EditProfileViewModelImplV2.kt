/*
 * Loads and saves the current user's profile on IO coroutines and reports progress and outcome
 * through viewState. Each request first posts Loading or Waiting, then posts Content or Error from
 * the background thread, which is why postValue is used. Each call also records itself as
 * retryAction, so onRetry repeats the latest load or save with the same arguments. userProfile is
 * held in memory, set by a successful load and reset by clearUserProfile.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserProfileV2
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_user.usecases.getrolelist.GetRoleListUseCase
import net.wellavik.core.core_domain_user.usecases.getuserprofile.GetUserProfileUseCase
import net.wellavik.core.core_domain_user.usecases.saveuserprofile.SaveUserProfileUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.model.EditProfileErrorState
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.model.EditProfileUiState

class EditProfileViewModelImplV2(
    private val sharedEvents: SharedEvents,
    private val getRoleListUC: GetRoleListUseCase,
    private val getUserProfileUC: GetUserProfileUseCase,
    private val saveUserprofileUC: SaveUserProfileUseCase,
    private val userProvider: UserProvider,
    private val editable: Boolean,

) : ViewModel(), EditProfileViewModel {

    override val viewState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    private var retryAction: (() -> Unit)? = null
    override fun onRetry() {
        retryAction?.invoke()
    }

    override var userProfile: UserProfileV2? = null
    override val isEditable: Boolean
        get() = editable

    /**
     * The use case runs again on every read, and the result is not cached.
     */
    override val userRoles: List<UserRole>
        get() = getRoleListUC.invoke()

    override fun sendVenueUrl(url: String) {
        sharedEvents.venueUrlEvent().value = LiveEvent(url)
    }

    override fun saveUserProfile(updateUserFields: UpdateUserFields) {
        // A save posts Waiting while a load posts Loading, so the view can tell the two kinds of
        // busy state apart.
        postWaiting()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Any throwable, whether from reading userProvider.user or from the use case,
                // becomes ProfileSaveFailed.
                saveUserprofileUC.invoke(userProvider.user.userId, updateUserFields)
                postContentValue(EditProfileUiState.ProfileSavedState)
            } catch (e: Throwable) {
                postErrorValue(EditProfileErrorState.ProfileSaveFailed)
            }
        }
        // This is overwritten on every request, so after a failed save followed by a load, a retry
        // repeats the load.
        retryAction = { saveUserProfile(updateUserFields) }
    }

    override fun loadUserProfile() {
        postLoading()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The profile is assigned before ProfileLoadedState is posted, so an observer
                // handling that state reads the new profile.
                userProfile = getUserProfileUC.invoke(userProvider.user.userId)
                postContentValue(EditProfileUiState.ProfileLoadedState)
            } catch (e: Throwable) {
                // On failure, userProfile keeps whatever value it had before.
                postErrorValue(EditProfileErrorState.ProfileLoadFailed)
            }
        }
        retryAction = { loadUserProfile() }
    }

    override fun clearUserProfile() {
        // Only the cached profile is dropped, and viewState and retryAction stay as they were.
        userProfile = null
    }

    private fun postContentValue(state: EditProfileUiState) {
        viewState.postValue(ViewState.Content(state))
    }

    private fun postErrorValue(response: ErrorResponse) {
        viewState.postValue(ViewState.Error(response))
    }

    private fun postLoading() {
        viewState.postValue(ViewState.Loading)
    }

    private fun postWaiting() {
        viewState.postValue(ViewState.Waiting())
    }
}
