/*
 * Binds a checklist to a home card: a progress header, either a task list or an empty-state view,
 * and an action button. Construction sets the title and installs the task adapter. It also
 * installs an item animator whose finished animations give back the adapter's update permit, so a
 * new checked task is only processed once an animation has ended. bindChecklist refreshes the
 * header, chooses between the list and the empty view, wires the buttons and replaces the
 * adapter's tasks. The task callbacks themselves are set through setOnTaskClick and
 * setOnTaskActionClick.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders

import android.view.View
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.checklist.Checklist
import net.wellavik.domain.homescreen.checklist.ChecklistTask
import net.wellavik.libraries.accessibility.extensions.makeAccessibilityFocusable
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.planner.android.utils.SinglePermitSemaphore
import net.wellavik.planner.multi.home.HomeDimens
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.ChecklistCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.ChecklistAdapter

class ChecklistCardViewHolder(
    viewBinding: ChecklistCardBinding,
    val isUserLogged: LiveData<Boolean>

) : BaseCardViewHolder(
    viewBinding.root,
    viewBinding.content,
    minHeight = viewBinding.root.resources.getDimensionPixelOffset(HomeDimens.cardMinHeight)
) {
    private val binding = viewBinding
    var onActionClick: ((String) -> Unit)? = null
    /**
     * The same semaphore instance is handed to the adapter, so the permit taken on a check is the
     * one the item animator gives back.
     */
    val helper by lazy {
        SinglePermitSemaphore()
    }
    val adapter by lazy {
        ChecklistAdapter(isUserLogged, helper)
    }
    init {
        setTitle(
            itemView.context.getString(
                HomeStrings.checklistTitle
            )
        )
        // This is the first use of adapter, which in turn creates helper.
        setupTaskList()
    }

    fun updateProgress(
        completed: Int,
        total: Int
    ) {
        var progressTexto = binding.root.resources.getString(HomeStrings.checklistProgress, completed, total)
        // With nothing completed, the prefix string and a space go before the formatted count. For
        // example, 0 of 4 gets the prefix and 2 of 4 does not.
        if (completed == 0) {
            progressTexto =
                binding.root.resources.getString(HomeStrings.checklistProgressEmptyPrefix) + " " + progressTexto
        }
        binding.run {
            viewChecklistHeaderV2.run {
                summary.text = progressTexto
                // max is set before progress so the new value is not clamped to the old max. For
                // example, going from max 3 to 4 of 5 would otherwise stop at 3.
                progress.max = total
                progress.progress = completed
            }
        }
    }

    private fun setupTaskList() {
        binding.viewChecklistTasksV2.recyclerView.adapter = adapter
        binding.viewChecklistTasksV2.recyclerView.itemAnimator = object : DefaultItemAnimator() {
            override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
                adapter.releaseUpdateLock()
            }
        }
    }

    fun setOnTaskClick(listener: ((ChecklistTask) -> Unit)?) {
        adapter.onItemClick = listener
    }

    fun setOnTaskActionClick(listener: ((String) -> Unit)?) {
        adapter.onActionClick = listener
    }

    fun bindChecklist(
        checklist: Checklist,
        onActionButtonClick: (() -> Unit)? = null
    ) {
        updateProgress(checklist.completedCount, checklist.totalCount)

        // The list and the empty view are mutually exclusive: any task shows the list, and no
        // tasks shows the empty view.
        binding.viewChecklistTasksV2.root.setVisible(checklist.tasks.isNotEmpty())

        binding.viewChecklistCompletedV2.run {
            root.setVisible(checklist.tasks.isEmpty())
            addNewTask.text = checklist.addTaskText
            if (root.visibility == View.VISIBLE) {
                // When the empty view is shown, the header summary becomes an accessibility focus
                // target.
                binding.viewChecklistHeaderV2.summary.makeAccessibilityFocusable()
            }
        }

        binding.actionButton.run {
            text = checklist.buttonText
            // The action button reports the checklist's actionKey through this holder's own
            // onActionClick, which is separate from the adapter's onActionClick.
            setSafeOnClickListener {
                onActionClick?.invoke(
                    checklist.actionKey
                )
            }
        }
        // With a null callback this step is skipped and no listener is set on the add-new-task
        // view here.
        onActionButtonClick?.let { actionClick ->
            binding.viewChecklistCompletedV2.addNewTask.onClick { actionClick() }
        }
        // Tasks are replaced last, and the adapter shows at most three of them.
        adapter.replaceItems(checklist.tasks)
    }
}
