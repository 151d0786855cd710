/*
 * A dialog that lists the tasks handed to newInstance and narrows them as the user types. search
 * refills the shared results list, makes ResultsAdapter redraw every row, and shows the
 * empty-state text when nothing matches. onViewCreated runs one search with no text so the full
 * list shows first. A tapped row reports its task id and then closes the dialog.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.searchtasks

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.planner.multi.checklist.databinding.FragmentSearchTasksBinding
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskItem

/**
 * Searches the checklist's tasks by title (any part, any case); an empty query lists them all. A
 * task tapped goes to onTaskClick and the search closes, so the detail opened shows. onDismiss
 * runs whenever it closes.
 */
class SearchTasksFragment : DialogFragment() {

    /**
     * Set only through newInstance and read only by search. It is kept in a field, not in
     * arguments.
     */
    private var tasks: List<TaskItem> = emptyList()
    private var shouldReloadTasks = false
    private var binding: FragmentSearchTasksBinding? = null
    private var onDismiss: (() -> Unit)? = null
    private var onTaskClick: ((Int) -> Unit)? = null
    /**
     * Shared by search and ResultsAdapter. search clears and refills it in place, and the adapter
     * reads its size and items directly.
     */
    private val results = mutableListOf<TaskItem>()

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    fun setOnTaskClickListener(listener: (Int) -> Unit) {
        onTaskClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSearchTasksBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.rvSearchTasks.layoutManager = LinearLayoutManager(view.context)
        binding.rvSearchTasks.adapter = ResultsAdapter()
        binding.etSearchTasks.doAfterTextChanged { search(it?.toString().orEmpty()) }
        search("")
    }

    /**
     * The listener is called after the framework's own dismissal handling, for every way the
     * dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    private fun search(query: String) {
        results.clear()
        // Only the query is trimmed. For example, "  cake " finds "Order Cake". A blank query
        // matches every title because contains("") is true.
        results += tasks.filter { it.title.contains(query.trim(), ignoreCase = true) }
        // This is a whole-list refresh with no diffing, so each keystroke rebinds every visible
        // row.
        binding?.rvSearchTasks?.adapter?.notifyDataSetChanged()
        // The empty-state text also shows when the task list was empty from the start.
        binding?.tvSearchTasksEmpty?.visibleIf(results.isEmpty())
    }

    private inner class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = results.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val task = results[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = task.title
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = task.category.text
            holder.itemView.setOnClickListener {
                // The click listener runs before dismiss, so the caller gets the id first and
                // onDismiss after.
                onTaskClick?.invoke(task.taskId)
                dismiss()
            }
        }
    }

    companion object {
        fun newInstance(tasks: List<TaskItem>, shouldReloadTasks: Boolean) = SearchTasksFragment().apply {
            this.tasks = tasks
            this.shouldReloadTasks = shouldReloadTasks
        }
    }
}
