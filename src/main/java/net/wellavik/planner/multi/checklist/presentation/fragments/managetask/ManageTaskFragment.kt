/*
 * A dialog that fills the task form from ManageTaskViewModel and reports the saved task to its
 * listeners. onViewCreated seeds the view model from taskDetail, wires the fields and the Save
 * button, observes viewState, and then asks for the form data. Content states go to render, which
 * binds the spinners, toggles Save, or handles the save answer. taskDetail and the listeners are
 * plain fields set by the caller. They are not put in arguments or saved state, so a recreated
 * fragment starts without them.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.managetask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.FragmentManageTaskBinding
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model.ManageTaskContent
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model.ManageTaskForm
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.viewmodel.ManageTaskViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The task form: a new task, or the task given to newInstance to edit. A title, a category and a
 * period are needed before it can be saved.
 */
class ManageTaskFragment : DialogFragment() {

    private val viewModel: ManageTaskViewModel by viewModel()
    private var binding: FragmentManageTaskBinding? = null
    /**
     * Null means a new task. render checks it to decide whether the creation callbacks fire.
     */
    private var taskDetail: TaskDetail? = null
    private var onTaskCreated: ((Int) -> Unit)? = null
    private var onTaskSaved: ((TaskDetail) -> Unit)? = null
    private var invoker: ((Int) -> Unit)? = null

    fun setOnTaskCreatedListener(listener: (Int) -> Unit) {
        onTaskCreated = listener
    }

    fun setOnTaskSaved(listener: (TaskDetail) -> Unit) {
        onTaskSaved = listener
    }

    /**
     * Called with the id of a task created here, after the created listener.
     */
    fun setInvoker(invoker: (Int) -> Unit) {
        this.invoker = invoker
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentManageTaskBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle(R.string.checklist_manage_task_title)
        viewModel.populateFromTaskDetail(taskDetail)
        binding?.apply {
            // The texts are set before the listeners below are attached, so filling them does not
            // call setTitle or publishValidity.
            etTaskTitle.setText(taskDetail?.title)
            etTaskDescription.setText(taskDetail?.description)
            // Every title edit re-checks validity. The result comes back as
            // ManageTaskValidityContent, which enables or disables Save.
            etTaskTitle.doAfterTextChanged { viewModel.setTitle(it?.toString()); viewModel.publishValidity() }
            etTaskDescription.doAfterTextChanged { viewModel.setDescription(it?.toString()) }
            btTaskSave.onClick { viewModel.save() }
        }
        // The progress bar shows only while Loading. Loading disables Save, and Error re-enables
        // it only if the form is valid, then shows a toast.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            binding?.pbTaskLoading?.visibleIf(state is ViewState.Loading)
            when (state) {
                is ViewState.Content<*> -> render(state.value)
                is ViewState.Error -> {
                    binding?.btTaskSave?.isEnabled = viewModel.isFormValid()
                    Toast.makeText(requireContext(), R.string.checklist_manage_task_error, Toast.LENGTH_SHORT).show()
                }
                is ViewState.Loading -> binding?.btTaskSave?.isEnabled = false
                else -> Unit
            }
        }
        // Asks for the categories and periods. The answer reaches bindForm through the observer
        // above.
        viewModel.loadFormData()
    }

    private fun render(content: Any?) {
        when (content) {
            is ManageTaskContent.ManageTaskFormContent -> bindForm(content.form)
            is ManageTaskContent.ManageTaskValidityContent -> binding?.btTaskSave?.isEnabled = content.isValid
            is ManageTaskContent.ManageTaskResponseContent -> {
                // The creation callbacks fire only for a new task whose response carries an id,
                // with the created listener first and then the invoker. New and edited tasks alike
                // then reach onTaskSaved before the dialog closes.
                if (taskDetail == null) {
                    content.task.taskId?.let { id ->
                        onTaskCreated?.invoke(id)
                        invoker?.invoke(id)
                    }
                }
                onTaskSaved?.invoke(content.task)
                dismiss()
            }
        }
    }

    private fun bindForm(form: ManageTaskForm) {
        val binding = binding ?: return
        // Preselects the view model's current category by id. indexOfFirst gives -1 when nothing
        // matches, and bind turns that into the first choice.
        binding.spTaskCategory.bind(form.categories.map { it.text }, form.categories.indexOfFirst { it.id == viewModel.category?.id }) {
            viewModel.category = form.categories[it]
        }
        // The period preselection comes from taskDetail, not the view model, so a new task starts
        // on the first period.
        binding.spTaskPeriod.bind(form.periods.map { it.text }, form.periods.indexOfFirst { it.id == taskDetail?.period?.id }) {
            viewModel.setPeriod(form.periods[it])
        }
    }

    /**
     * Shows the choices with the given one selected (the first when none is), and reports each
     * selection, the first one included.
     */
    private fun Spinner.bind(items: List<String>, selected: Int, onSelected: (Int) -> Unit) {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items)
        // For example, a selected index of -1 (no match) becomes 0.
        setSelection(selected.coerceAtLeast(0))
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelected(position)
                // Validity is published again after every pick, the initial one included, so Save
                // reflects the spinner choices.
                viewModel.publishValidity()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    companion object {
        /**
         * The task goes into a field rather than arguments, so it is lost if the system recreates
         * the fragment.
         */
        fun newInstance(taskDetail: TaskDetail) = ManageTaskFragment().apply { this.taskDetail = taskDetail }
    }
}
