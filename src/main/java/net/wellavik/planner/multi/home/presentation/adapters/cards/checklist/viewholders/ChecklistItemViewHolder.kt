/*
 * Fills one checklist row from a task: check state, a title struck through when completed, an
 * optional due date and category, and the row's callbacks. Click listeners are set once in init
 * and call whichever callbacks the latest bind stored, so a recycled row reports for the task it
 * now shows. playCheckAnimation strikes the title and checks the box, and runs its callback when
 * the check finishes.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.wellavik.domain.homescreen.checklist.ChecklistTask
import net.wellavik.libraries.android.extensions.animateStrike
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.setStrikeThrough
import net.wellavik.libraries.android.extensions.setTextColorRes
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.planner.multi.home.ColorRes
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.ChecklistItemBinding

class ChecklistItemViewHolder(
    private val binding: ChecklistItemBinding
) : RecyclerView.ViewHolder(binding.root), CardActionAccessible {

    /**
     * These can be set only through bind. They are null until the first bind, so a click before
     * then does nothing.
     */
    var onTaskChecked: (() -> Unit)? = null
        private set
    var onTaskSelected: (() -> Unit)? = null
        private set

    init {
        binding.check.onClick { onTaskChecked?.invoke() }
        binding.root.onClick { onTaskSelected?.invoke() }
        prepareCardActionDescription(binding.root)
    }

    fun bind(
        task: ChecklistTask,
        onTaskChecked: () -> Unit,
        onTaskSelected: () -> Unit
    ) {
        binding.check.setChecked(task.isCompleted, false)

        with(binding.taskName) {
            text = task.title
            if (task.isCompleted) {
                setStrikeThrough(if (task.isCompleted) length() else 0)
            }
        }

        with(binding.taskDate) {
            setTextColorRes(
                ColorRes.taskDateImportant.takeIf {
                    // Only an explicit true picks the important color; false or null fall back to
                    // the default color.
                    task.isImportant == true
                } ?: ColorRes.taskDateDefault
            )
            // A null due date hides the view. A zero or negative date makes formatDueDate return
            // null, and setVisible hides the view as well.
            task.dueDate?.let {
                text = formatDueDate(it)
                setVisible(it > 0)
            } ?: gone()
        }

        with(binding.taskCategory) {
            // The first letter is title-cased, so "work" becomes "Work"; null stays null and the
            // view is hidden.
            text = task.category?.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(
                    Locale.ROOT
                ) else it.toString()
            }
            setVisible(!task.category.isNullOrEmpty())
        }

        // The separator shows only when both the date and the category are visible.
        binding.interpunct.setVisible(
            binding.taskDate.visibility == View.VISIBLE && binding.taskCategory.visibility == View.VISIBLE
        )

        this.onTaskChecked = onTaskChecked
        this.onTaskSelected = onTaskSelected
    }

    fun playCheckAnimation(onAnimationEnd: () -> Unit) {
        binding.taskName.animateStrike(true)
        binding.check.setChecked(
            checked = true,
            onEnd = onAnimationEnd
        )
    }

    /**
     * The timestamp is in seconds: 86400 becomes 86400000 ms. It is printed as the full month name
     * and two-digit day, in a locale built from the language and country strings. Values of zero
     * or below return null.
     */
    private fun formatDueDate(timestamp: Long): String? {
        return timestamp.takeIf { it > 0 }?.let {
            with(binding.root) {
                SimpleDateFormat(
                    "MMMM dd",
                    Locale(
                        resources.getString(HomeStrings.localeLanguage),
                        resources.getString(HomeStrings.localeCountry)
                    )
                ).format(Date(TimeUnit.SECONDS.toMillis(it)))
            }
        }
    }
}
