/*
 * Creates the pagination retry row, whose retry button runs the callback supplied at creation.
 */
package net.wellavik.planner.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.planner.ui.databinding.PaginationRetryBinding

class PaginationRetryViewHolder(viewBinding: PaginationRetryBinding, onRetry: () -> Unit) :
  RecyclerView.ViewHolder(viewBinding.root) {

  init {
    // The callback is wired once here, so a holder keeps the same onRetry for its whole lifetime,
    // across rebinds.
    viewBinding.btnRetry.setClickListener {
      onRetry()
    }
  }

  companion object PaginationRetryFactory {
    fun create(parent: ViewGroup, onRetry: () -> Unit): RecyclerView.ViewHolder {
      // attachToRoot is false because RecyclerView adds the view to the parent.
      val binding =
        PaginationRetryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return PaginationRetryViewHolder(binding, onRetry)
    }
  }
}
