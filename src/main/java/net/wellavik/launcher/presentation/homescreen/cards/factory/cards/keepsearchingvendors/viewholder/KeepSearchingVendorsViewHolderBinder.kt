package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder

import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem

/**
 * Shows a suggested vendor; empty texts hide their rows, and a highlighted vendor shows its icon
 * and a highlighted title.
 */
fun KeepSearchingVendorsViewHolder.bind(item: KeepSearchingVendorItem) {
    setLayoutVisible(true)
    setTitle(item.title)
    setTitleVisible(!item.title.isNullOrEmpty())
    setSubtitle(item.subtitle)
    setSubtitleVisible(!item.subtitle.isNullOrEmpty())
    setDescription(item.description)
    setImageUrl(item.imageUrl)
    setIconVisible(item.highlighted)
    setHighlighted(item.highlighted)
    setRating(item.rating)
}
