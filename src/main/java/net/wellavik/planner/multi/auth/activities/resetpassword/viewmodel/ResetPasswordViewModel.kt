/*
 * Runs a password-recovery request and publishes its progress as ViewState. A valid address yields
 * Loading, then Content with the email on success or Error on failure; an invalid one yields Error
 * at once. Each request's subscription joins the shared disposables, which are disposed when the
 * view model is cleared.
 */
package net.wellavik.planner.multi.auth.activities.resetpassword.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_auth.usecases.recoverpass.RecoverPassUseCase
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.isValidEmail
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.auth.activities.resetpassword.model.ResetPasswordError
import net.wellavik.planner.multi.auth.activities.resetpassword.model.ResetPasswordState

class ResetPasswordViewModel(
    private val recoverPassUC: RecoverPassUseCase
) : ViewModel(), ResetPasswordViewModelContract, RxDisposable by RxDisposableImpl() {

    override val viewState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    override fun recoverPassword(email: String) {
        // Invalid emails never reach the use case.
        if (email.isValidEmail()) {
            viewState.postValue(ViewState.Loading)
            // Errors become an Error state before subscribe, so failures never reach the
            // subscriber as stream errors; the final state is written with value on the observe
            // scheduler.
            recoverPassUC(email)
                .map<ViewState> { ViewState.Content(ResetPasswordState.Success(email)) }
                .subscribeOn(getSubscribeScheduler())
                .onErrorReturn { ViewState.Error(ResetPasswordError.RecoverError(it)) }
                .observeOn(getObserveScheduler())
                .subscribe { state ->
                    viewState.value = state
                }
                .addTo(disposables)
        } else {
            // Set synchronously with value, so this branch must run on the main thread.
            viewState.value = ViewState.Error(ResetPasswordError.InvalidEmail())
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels in-flight recovery calls, so no state is written after the view model
        // is cleared.
        disposables.dispose()
    }
}
