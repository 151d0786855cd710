/*
 * Binds the task search layout: a search field, an empty text and a result list. They are looked
 * up once, at construction, through the private constructor.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of fragment_search_tasks.xml: the task search.
 */
class FragmentSearchTasksBinding private constructor(private val rootView: View) : ViewBinding {
    val etSearchTasks: EditText = rootView.findViewById(R.id.etSearchTasks)
    /**
     * The empty text and the list are separate views, and this binding changes the visibility of
     * neither.
     */
    val tvSearchTasksEmpty: TextView = rootView.findViewById(R.id.tvSearchTasksEmpty)
    val rvSearchTasks: RecyclerView = rootView.findViewById(R.id.rvSearchTasks)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * A null parent inflates the root without a parent's layout params and adds nothing, even
         * when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSearchTasksBinding =
            FragmentSearchTasksBinding(inflater.inflate(R.layout.fragment_search_tasks, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
