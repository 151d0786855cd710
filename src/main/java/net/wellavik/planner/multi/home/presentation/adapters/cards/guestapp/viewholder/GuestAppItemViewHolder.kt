/*
 * Holds one guest row. bind loads the item's photo into the image view, and setOnClickListener
 * attaches the row's click handler, which the adapter replaces on every bind.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.guestapp.viewholder

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.guest.GuestItem
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.planner.multi.home.databinding.ViewHolderGuestAppItemV2Binding

class GuestAppItemViewHolder(private val viewBinding: ViewHolderGuestAppItemV2Binding) : RecyclerView.ViewHolder(viewBinding.root) {

    private var onClick: (() -> Unit)? = null

    fun bind(item: GuestItem) {
        setImageUrl(item.photoUrl)
    }

    fun setImageUrl(value: String?) {
        // A null url skips loading and leaves the image view as it was.
        if (value != null) {
            viewBinding.image.loadImage(value)
        }
    }

    fun setOnClickListener(onClick: (() -> Unit)?) {
        viewBinding.root.setClickListener { onClick?.invoke() }
        this.onClick = onClick
    }
}
