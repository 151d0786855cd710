/*
 * Binds one vendor into a row: images, category title, subtitle or favourites extras, and an end
 * icon whose look and click depend on `vendor.canAdd`. `bind` runs the per-part helpers, then
 * rebinds the row and icon clicks, and writes accessibility text last. The helpers set their
 * values in both branches of each condition, so a recycled row does not keep the previous vendor's
 * look.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.loadImageUri
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.lib_design_system.extension.resolveColor
import net.wellavik.planner.multi.home.ColorRes
import net.wellavik.planner.multi.home.DrawableRes
import net.wellavik.planner.multi.home.databinding.VendorItemBinding

internal class VendorViewHolder(
    private val viewBinding: VendorItemBinding,
    private val onBrowseAction: (String) -> Unit
) : RecyclerView.ViewHolder(viewBinding.root), VendorAccessible {

    fun bind(
        vendor: Vendor2,
        onItemSelected: (Vendor2) -> Unit,
        onPlusAction: (Vendor2) -> Unit
    ) {
        bindCategory(vendor = vendor)
        bindName(vendor = vendor)
        bindSubtitle(vendor = vendor)
        bindExtras(vendor = vendor)
        bindIcon(vendor = vendor)

        // Rebound on each bind so the click reports the vendor that is now in this row.
        viewBinding.root.onClick(block = { onItemSelected(vendor) })

        // The same canAdd flag drives this click, the typeface, the icon, its tint and the
        // accessibility state.
        if (vendor.canAdd) {
            viewBinding.endIcon.onClick(block = { onPlusAction(vendor) })
        } else {
            // Cleared so a recycled row cannot fire the plus action of an earlier, addable vendor.
            viewBinding.endIcon.setOnClickListener(null)
        }

        // Must stay after `bindName` and `bindExtras`, because it reads the title and count text
        // they set.
        viewBinding.prepareAccessibility(
            vendorCategory = vendor.categoryDescription,
            selectable = vendor.canAdd
        )
    }

    private fun bindName(vendor: Vendor2) {
        viewBinding.title.run {
            text = vendor.categoryDescription
            // The base typeface is reset to normal style first, so a title made bold for an
            // earlier vendor can go back to normal. Addable vendors show normal text and all
            // others show bold.
            setTypeface(
                Typeface.create(typeface, Typeface.NORMAL),
                if (vendor.canAdd) {
                    Typeface.NORMAL
                } else {
                    Typeface.BOLD
                }
            )
        }
    }

    private fun bindIcon(vendor: Vendor2) {
        with(viewBinding.endIcon) {
            setImageResource(
                if (vendor.canAdd) {
                    DrawableRes.vendorEndIconSelectable
                } else {
                    DrawableRes.vendorEndIconNotSelectable
                }
            )
            // The tint is chosen with the same flag as the drawable, so the icon and its colour
            // change together.
            setColorFilter(
                resolveColor(
                    if (vendor.canAdd) {
                        ColorRes.vendorEndIconSelectableTint
                    } else {
                        ColorRes.vendorEndIconNotSelectableTint
                    }
                )
            )
        }
    }

    private fun bindExtras(vendor: Vendor2) {
        // Extras appear only when the name is empty, which is exactly when bindSubtitle hides the
        // subtitle, so the two never show together.
        viewBinding.extraContainer.setVisible(vendor.name.isEmpty())

        // Heart, interpunct and count share the numFavorites > 0 condition; count text is still set, for
        // example "0", while hidden.
        viewBinding.heart.setVisible(vendor.numFavorites > 0)
        viewBinding.interpunct.setVisible(vendor.numFavorites > 0)
        viewBinding.count.apply {
            setVisible(vendor.numFavorites > 0)
            text = "${vendor.numFavorites}"
        }

        // Rebound on every bind, so the browse click always uses the current vendor's categoryUrl.
        viewBinding.browse.onClick {
            onBrowseAction(vendor.categoryUrl)
        }
    }

    private fun bindCategory(vendor: Vendor2) {
        // Both images are reloaded on every bind, so a recycled row's old pictures are replaced.
        viewBinding.categoryIcon.loadImageUri(url = vendor.categoryIcon)
        viewBinding.image.loadImage(url = vendor.image)
    }

    private fun bindSubtitle(vendor: Vendor2) {
        with(viewBinding.subtitle) {
            // Shows the vendor's name, while the title shows the category description.
            text = vendor.name
            setVisible(vendor.name.isNotEmpty())
        }
    }
}
