/*
 * Exposes the reset-password screen's observable state and its one recovery action.
 */
package net.wellavik.planner.multi.auth.activities.resetpassword.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState

interface ResetPasswordViewModelContract {
    val viewState: LiveData<ViewState>

    fun recoverPassword(email: String)
}
