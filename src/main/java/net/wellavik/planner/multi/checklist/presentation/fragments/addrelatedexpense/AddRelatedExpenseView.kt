/*
 * Gives the related-expense dialog an accessibility announcement. When accessibility is enabled,
 * it inserts a hidden title first in the root layout, then after one second moves accessibility
 * focus to the header subtitle.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.wellavik.libraries.accessibility.extensions.isAccessibilityEnabled
import net.wellavik.libraries.accessibility.extensions.requestAccessibilityFocus
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.FragmentAddRelatedExpenseBinding
import java.util.concurrent.TimeUnit

interface AddRelatedExpenseView {

    val lifecycleCoroutineScope: LifecycleCoroutineScope

    val viewBinding: FragmentAddRelatedExpenseBinding?

    private fun addAccessibilityTitle() {
        // Nothing is added unless accessibility is enabled and the root is a ViewGroup; each call
        // adds another title.
        val safeBinding = viewBinding?.takeIf { it.root.context?.isAccessibilityEnabled() == true }

        (safeBinding?.root as? ViewGroup)?.run {
            // Zero-sized title that is only announced by accessibility services
            val titleView = TextView(this.context).apply {
                text = resources.getString(R.string.accessibility_add_related_expense_title)
                width = 0
                height = 0
            }
            // Index 0 puts the title before every other child.
            this@run.addView(
                titleView,
                0
            )
        }
    }

    fun playAccessibilityTitleForm() {
        addAccessibilityTitle()
        // The binding is read again after the 1000 ms delay, so if the view was destroyed in the
        // meantime nothing is focused.
        lifecycleCoroutineScope.launch(Dispatchers.Main) {
            delay(TimeUnit.SECONDS.toMillis(1))
            viewBinding?.incAddRelatedHeader?.tvRelatedExpenseHeaderSubtitle?.requestAccessibilityFocus()
        }
    }
}
