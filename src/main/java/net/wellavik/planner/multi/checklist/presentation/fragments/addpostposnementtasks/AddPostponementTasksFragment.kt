/*
 * Fetches the info on the passed tasks each time the view is created and shows its title, its
 * description and the tasks one per line. The add button asks the view model to add them. Loading
 * shows the spinner and disables the button. Info fills in the texts, Added runs the callback and
 * dismisses the sheet, and Error shows a toast. The callback is set only through newInstance.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.FragmentAddPostponementTasksBinding
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model.PostponementTaskUiModels
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.viewmodel.AddPostponementTasksViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Offers the tasks the couple has let pass; once they are added to the checklist, onAdded runs and
 * the sheet closes.
 */
class AddPostponementTasksFragment : DialogFragment() {

    private val viewModel: AddPostponementTasksViewModel by viewModel()
    private var binding: FragmentAddPostponementTasksBinding? = null
    private var onAdded: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAddPostponementTasksBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btPostponedAdd?.onClick { viewModel.addPostponedTasks() }
        viewModel.getViewState().observe(viewLifecycleOwner) { state ->
            val binding = binding ?: return@observe
            binding.pbPostponedLoading.visibleIf(state is ViewState.Loading)
            // Disabled while a load or add runs, so the tasks cannot be sent twice.
            binding.btPostponedAdd.isEnabled = state !is ViewState.Loading
            // States other than Content yield null here and match no branch, so the texts stay as
            // they were.
            when (val content = (state as? ViewState.Content<*>)?.value) {
                is PostponementTaskUiModels.Info -> with(binding) {
                    tvPostponedTitle.text = content.info.title
                    tvPostponedDescription.text = content.info.description
                    // For example, tasks ["Book venue", "Send invites"] show on two lines.
                    tvPostponedTasks.text = content.info.tasks.joinToString("\n")
                }
                is PostponementTaskUiModels.Added -> {
                    onAdded?.invoke()
                    dismiss()
                }
            }
            if (state is ViewState.Error) {
                Toast.makeText(requireContext(), R.string.checklist_postponed_tasks_error, Toast.LENGTH_SHORT).show()
            }
        }
        // Called on each view creation, so the info is fetched again when the view is rebuilt.
        viewModel.loadTaskInfo()
    }

    companion object {
        /**
         * Sets the callback on the new instance; a sheet rebuilt by the system without this call
         * has none, and the Added state then only dismisses.
         */
        fun newInstance(onAdded: () -> Unit) = AddPostponementTasksFragment().apply { this.onAdded = onAdded }
    }
}
