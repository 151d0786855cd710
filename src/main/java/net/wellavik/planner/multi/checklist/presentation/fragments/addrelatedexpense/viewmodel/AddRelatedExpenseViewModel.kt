/*
 * Fetches the budget items and header texts for the related expense sheet through
 * GetRelatedExpensesUseCase and publishes each step on one LiveData. Both a Failure result and a
 * thrown error reach the observer as an AddRelatedExpenseError. Each subscription goes into the
 * delegated disposables, which are disposed when the view model is cleared.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.core_domain_task.usecases.getrelatedexpenses.GetRelatedExpensesUseCase
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseErrors.AddRelatedExpenseError
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseUiModels.AddRelatedExpenseUiModel

/**
 * Loads the budget items the related expense sheet offers; Loading first, then the content or an
 * AddRelatedExpenseError.
 */
class AddRelatedExpenseViewModel(
    private val getRelatedExpensesUC: GetRelatedExpensesUseCase
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    private val viewState by lazy { MutableLiveData<ViewState>() }

    fun getViewState(): LiveData<ViewState> = viewState

    fun loadRelatedExpenses() {
        // Posted so the call works from any thread; later states are set on the observe scheduler.
        viewState.postValue(ViewState.Loading)
        // Each call starts its own load. The class passed matches the AddRelatedExpenseUiModel the
        // screen expects as the Content value.
        getRelatedExpensesUC.execute(AddRelatedExpenseUiModel::class)
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Success -> ViewState.Content(result.value)
                    is Failure -> ViewState.Error(AddRelatedExpenseError(result.error))
                }
            }
            .onErrorReturn { ViewState.Error(AddRelatedExpenseError(it)) }
            .observeOn(getObserveScheduler())
            .subscribe { state -> viewState.value = state }
            .addTo(disposables)
    }

    /**
     * Stops any load still running, so no state is set after the view model is gone.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
