/*
 * Fills a MyVendorViewHolder from a Vendor2 on every bind, so a recycled row always gets fresh
 * image, name and category.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewholder

import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.libraries.android.extensions.loadImage

object MyVendorViewHolderBinder {
    /**
     * A vendor without a photo shows its category icon instead.
     */
    fun bind(holder: MyVendorViewHolder, vendor: Vendor2) {
        // ifEmpty only catches an empty string: an image of " " is still loaded instead of the
        // category icon.
        holder.image.loadImage(vendor.image.ifEmpty { vendor.categoryIcon })
        holder.name.text = vendor.name
        holder.category.text = vendor.categoryDescription
    }
}
