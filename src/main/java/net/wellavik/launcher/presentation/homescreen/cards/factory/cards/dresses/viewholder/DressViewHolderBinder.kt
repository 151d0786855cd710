package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewholder

import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.libraries.android.extensions.loadImage

object DressViewHolderBinder {
    /**
     * A dress without an image keeps the one the recycled view showed.
     */
    fun bind(holder: DressViewHolder, item: Dress, title: String?) {
        item.imageUrl?.let { holder.image.loadImage(it) }
        holder.title?.text = title
    }
}
