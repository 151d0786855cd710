/*
 * Inflates the new expense layout and looks up its category and cost fields, its loading bar and
 * its save button once, when the binding is built. Callers must go through inflate, because the
 * constructor is private.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of fragment_add_new_expense.xml: the new expense sheet.
 */
class FragmentAddNewExpenseBinding private constructor(private val rootView: View) : ViewBinding {
    val etExpenseCategory: EditText = rootView.findViewById(R.id.etExpenseCategory)
    val etExpenseCost: EditText = rootView.findViewById(R.id.etExpenseCost)
    val pbExpenseLoading: ProgressBar = rootView.findViewById(R.id.pbExpenseLoading)
    val btExpenseSave: Button = rootView.findViewById(R.id.btExpenseSave)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The layout is inflated detached, with parent only supplying layout params, and is then
         * added by hand when attachToParent is true. A null parent means it is never added.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAddNewExpenseBinding =
            FragmentAddNewExpenseBinding(inflater.inflate(R.layout.fragment_add_new_expense, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
