/*
 * Supplies a view holder for the pagination loading row, which binds no data.
 */
package net.wellavik.planner.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.ui.databinding.PaginationLoadBinding

class PaginationLoadViewHolder constructor(viewBinding: PaginationLoadBinding) :
  RecyclerView.ViewHolder(viewBinding.root) {

  companion object PaginationLoadFactory {
    /**
     * Inflates without attaching to parent, because RecyclerView adds the holder's view itself.
     */
    fun create(parent: ViewGroup): RecyclerView.ViewHolder {
      val binding =
        PaginationLoadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return PaginationLoadViewHolder(binding)
    }
  }
}
