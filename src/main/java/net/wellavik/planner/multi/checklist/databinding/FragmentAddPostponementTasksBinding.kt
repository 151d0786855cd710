/*
 * Binds the postponed tasks layout: three text views for title, description and tasks, plus a
 * progress bar and an add button. Each is found once in the constructor, and instances come only
 * from inflate.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of fragment_add_postponement_tasks.xml: the postponed tasks sheet.
 */
class FragmentAddPostponementTasksBinding private constructor(private val rootView: View) : ViewBinding {
    val tvPostponedTitle: TextView = rootView.findViewById(R.id.tvPostponedTitle)
    val tvPostponedDescription: TextView = rootView.findViewById(R.id.tvPostponedDescription)
    val tvPostponedTasks: TextView = rootView.findViewById(R.id.tvPostponedTasks)
    val pbPostponedLoading: ProgressBar = rootView.findViewById(R.id.pbPostponedLoading)
    val btPostponedAdd: Button = rootView.findViewById(R.id.btPostponedAdd)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Passing false keeps the inflater from attaching the view itself while still using parent
         * for layout params. The view is added afterwards only if attachToParent is true and
         * parent is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAddPostponementTasksBinding =
            FragmentAddPostponementTasksBinding(inflater.inflate(R.layout.fragment_add_postponement_tasks, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
