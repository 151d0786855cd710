/*
 * Binds the task form layout: title and description fields, category and period spinners, a
 * progress bar and a save button. Each is found once, when the private constructor runs from
 * inflate.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of fragment_manage_task.xml: the task form.
 */
class FragmentManageTaskBinding private constructor(private val rootView: View) : ViewBinding {
    val etTaskTitle: EditText = rootView.findViewById(R.id.etTaskTitle)
    val etTaskDescription: EditText = rootView.findViewById(R.id.etTaskDescription)
    /**
     * Both spinners are held as plain Spinner, so this binding sets no adapter or items on them.
     */
    val spTaskCategory: Spinner = rootView.findViewById(R.id.spTaskCategory)
    val spTaskPeriod: Spinner = rootView.findViewById(R.id.spTaskPeriod)
    val pbTaskLoading: ProgressBar = rootView.findViewById(R.id.pbTaskLoading)
    val btTaskSave: Button = rootView.findViewById(R.id.btTaskSave)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Parent supplies layout params during inflation, and the root joins parent only if
         * attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentManageTaskBinding =
            FragmentManageTaskBinding(inflater.inflate(R.layout.fragment_manage_task, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
