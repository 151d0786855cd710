/*
 * Checks and saves a new expense through CreateExpenseUseCase and reports the outcome on one
 * LiveData: Loading, then Content with the created Item, or an Error. Each subscription goes into
 * the delegated disposables, which are disposed when the view model is cleared.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addnewexpense.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.core_domain_task.usecases.createexpense.CreateExpenseUseCase
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseUiModels.Item

/**
 * Adds a new expense to the budget: the content is the budget item created. A blank category or
 * a cost that is not a whole number sends nothing.
 */
class AddNewExpenseViewModel(
    private val createExpenseUC: CreateExpenseUseCase
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    private val viewState by lazy { MutableLiveData<ViewState>() }

    fun getViewState(): LiveData<ViewState> = viewState

    /**
     * For example, "Flowers" with "1200" passes, while "1200.50", "" or a blank category such as "
     * " fails.
     */
    fun isValid(category: String, estimatedCost: String) = category.isNotBlank() && estimatedCost.toIntOrNull() != null

    fun save(category: String, estimatedCost: String) {
        if (!isValid(category, estimatedCost)) return
        // Posted because save may be called off the main thread; the result is set later on the
        // observe scheduler.
        viewState.postValue(ViewState.Loading)
        // Only the category is trimmed; the cost goes on as typed. The Item class is passed along,
        // matching the Content value the fragment reads.
        createExpenseUC.execute(category.trim(), estimatedCost, Item::class)
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Success -> ViewState.Content(result.value)
                    is Failure -> ViewState.Error(result.error)
                }
            }
            .onErrorReturn { ViewState.Error(ErrorResponse.Unexpected(it)) }
            .observeOn(getObserveScheduler())
            .subscribe { state -> viewState.value = state }
            .addTo(disposables)
    }

    /**
     * Stops any save still running, so no state is set after the view model is gone.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
