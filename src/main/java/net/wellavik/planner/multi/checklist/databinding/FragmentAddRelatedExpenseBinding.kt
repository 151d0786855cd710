/*
 * Binds the related expense layout: app bar and toolbar, a content column with an included header
 * and a list, and loading and error views. Every lookup runs once, in declaration order, while the
 * binding is built. The header gets its own small holder.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.planner.multi.checklist.R

/**
 * The views of fragment_add_related_expense.xml: the related expense sheet, its header and list.
 */
class FragmentAddRelatedExpenseBinding private constructor(private val rootView: View) : ViewBinding {
    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.appBarLayout)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val llAddRelatedExpenseContent: LinearLayout = rootView.findViewById(R.id.llAddRelatedExpenseContent)
    /**
     * The header holder searches only under the view with this id, so its two text ids need to be
     * unique only inside the header.
     */
    val incAddRelatedHeader = Header(rootView.findViewById(R.id.incAddRelatedHeader))
    val rvAddRelatedExpenseList: RecyclerView = rootView.findViewById(R.id.rvAddRelatedExpenseList)
    /**
     * Loading and error are held as plain View, so only generic calls such as visibility work on
     * them without a cast.
     */
    val clAddRelatedExpenseLoading: View = rootView.findViewById(R.id.clAddRelatedExpenseLoading)
    val ceAddRelatedExpenseError: View = rootView.findViewById(R.id.ceAddRelatedExpenseError)

    override fun getRoot(): View = rootView

    class Header(val root: View) {
        val tvRelatedExpenseHeaderSubtitle: TextView = root.findViewById(R.id.tvRelatedExpenseHeaderSubtitle)
        val tvRelatedExpenseHeaderNewExpense: TextView = root.findViewById(R.id.tvRelatedExpenseHeaderNewExpense)
    }

    companion object {
        /**
         * Inflate detaches first and then adds the root to parent when asked. With attachToParent
         * false, the caller must add getRoot itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAddRelatedExpenseBinding =
            FragmentAddRelatedExpenseBinding(inflater.inflate(R.layout.fragment_add_related_expense, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
