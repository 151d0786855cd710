/*
 * ViewModel behind EditProfileLegacyViewModel that holds a view-state LiveData and an optional
 * retry action. onRetry runs the stored action and does nothing while none is set.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.wellavik.core.core_domain_user.usecases.getrolelist.GetRoleListUseCase
import net.wellavik.core.core_domain_user.usecases.getuserprofile.GetUserProfileUseCase
import net.wellavik.core.core_domain_user.usecases.saveuserprofile.SaveUserProfileUseCase
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.interfaces.SharedEvents

/**
 * editable is a plain constructor parameter, not a stored property.
 */
class EditProfileViewModelImpl(
    private val sharedEvents: SharedEvents,
    private val getRoleListUC: GetRoleListUseCase,
    private val getUserProfileUC: GetUserProfileUseCase,
    private val saveUserProfileUC: SaveUserProfileUseCase,
    editable: Boolean
) : ViewModel(), EditProfileLegacyViewModel {

    /**
     * The LiveData is created on first access, not during construction.
     */
    private val viewState by lazy { MutableLiveData<ViewState>() }

    private var retryAction: (() -> Unit)? = null

    override fun onRetry() {
        retryAction?.invoke()
    }
}
