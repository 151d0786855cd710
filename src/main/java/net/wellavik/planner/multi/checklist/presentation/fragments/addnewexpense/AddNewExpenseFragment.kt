/*
 * Keeps the category and cost fields in step with the view model's check, enabling the save button
 * only while both are valid. A tap on save sends both texts to the view model. The view model's
 * state then drives the screen: Loading shows the spinner, a Content holding an Item reports its
 * id, and an Error shows a toast. Both callbacks live only in fields of this instance, so they
 * must be set before a result arrives; one left null is skipped.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addnewexpense

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.FragmentAddNewExpenseBinding
import net.wellavik.planner.multi.checklist.presentation.fragments.addnewexpense.viewmodel.AddNewExpenseViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseUiModels.Item
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The new expense sheet: a category and its estimated cost join the budget, and the new item's id
 * goes to onBudgetSelected, then onClose runs.
 */
class AddNewExpenseFragment : DialogFragment() {

    private val viewModel: AddNewExpenseViewModel by viewModel()
    /**
     * Set to null in onDestroyView so the view is not held past its lifetime, which is why each
     * use goes through a null check.
     */
    private var binding: FragmentAddNewExpenseBinding? = null
    private var onBudgetSelected: ((Int) -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    fun setOnBudgetSelected(listener: (Int) -> Unit) {
        onBudgetSelected = listener
    }

    fun setOnClose(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAddNewExpenseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            // Reads both fields on each run, so an edit to either one re-checks the pair. Nothing
            // runs it before the first edit, so until then the button keeps the state the layout
            // gives it.
            val validate = { btExpenseSave.isEnabled = viewModel.isValid(etExpenseCategory.text.toString(), etExpenseCost.text.toString()) }
            etExpenseCategory.doAfterTextChanged { validate() }
            etExpenseCost.doAfterTextChanged { validate() }
            // The view model checks the values again on save, so an invalid pair sends nothing
            // even if the button was enabled.
            btExpenseSave.onClick { viewModel.save(etExpenseCategory.text.toString(), etExpenseCost.text.toString()) }
        }
        // Tied to the view's lifecycle, so updates stop once the view is destroyed and start again
        // for a new view.
        viewModel.getViewState().observe(viewLifecycleOwner) { state ->
            binding?.pbExpenseLoading?.visibleIf(state is ViewState.Loading)
            when (state) {
                is ViewState.Content<*> -> (state.value as? Item)?.let { item ->
                    onBudgetSelected?.invoke(item.id)
                    // Runs after the id is reported, so the caller has the new budget item before
                    // closing. A Content whose value is not an Item triggers neither callback.
                    onClose?.invoke()
                }
                is ViewState.Error ->
                    Toast.makeText(requireContext(), R.string.checklist_new_expense_error, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
    }
}
