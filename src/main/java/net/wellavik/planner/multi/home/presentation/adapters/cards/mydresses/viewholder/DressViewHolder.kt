/*
 * Shows one dress in a list row as just its image. `bind` is an extension on `Dress` declared
 * inside the holder, so callers need the holder in scope, for example `with(holder) { dress.bind()
 * }`. The click block is installed on the root view and also kept in a field.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.mydresses.viewholder

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.setClickAction
import net.wellavik.planner.multi.home.databinding.DressItemBinding

internal class DressViewHolder(private val viewBinding: DressItemBinding) : RecyclerView.ViewHolder(viewBinding.root) {

    private var onClickListener: (() -> Unit)? = null

    fun Dress.bind() {
        loadImage(imageUrl)
    }

    private fun loadImage(url: String?) {
        // A null URL clears the image view and any load still running for it.
        viewBinding.image.loadImage(url = url)
    }

    fun setOnClickAction(block: () -> Unit) {
        viewBinding.root.setClickAction { block() }
        onClickListener = block
    }
}
