/*
 * Drives a checklist row. Callers set the title and subtitle, assign click callbacks, and switch
 * the check state either instantly through setChecked or animated through animateCheck.
 */
package net.wellavik.planner.ui.viewholders.checklistitem

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.android.extensions.animateCompletion
import net.wellavik.libraries.android.extensions.setCompletedLength
import net.wellavik.planner.ui.databinding.CheckListItemBinding

data class CheckListItemViewHolder(val binding: CheckListItemBinding) : RecyclerView.ViewHolder(binding.root) {
  var checkClickListener: (() -> Unit)? = null
  var rootClickListener: (() -> Unit)? = null

  init {
    // The lambdas are read at click time, so callers may assign or replace checkClickListener and
    // rootClickListener after construction.
    binding.checkView.setOnClickListener { checkClickListener?.invoke() }
    binding.root.setOnClickListener { rootClickListener?.invoke() }
  }

  fun animateCheck(onAnimationEnd: () -> Unit) {
    binding.tvTitle.animateCompletion(true)
    // onAnimationEnd is handed to the check view, so it fires when the check animation ends.
    binding.checkView.setChecked(checked = true, onEnd = onAnimationEnd)
  }

  fun setChecked(checked: Boolean) {
    binding.checkView.setChecked(checked = checked, animate = false)
    // Marks the whole title as completed when checked and none of it when unchecked, so a
    // 12-character title gets 12 or 0.
    binding.tvTitle.let { it.setCompletedLength(if (checked) it.length() else 0) }
  }

  fun setSubtitle(subtitle: String?) {
    binding.tvSubtitle.text = subtitle
  }

  fun setTitle(title: String?) {
    binding.tvTitle.text = title
  }
}
