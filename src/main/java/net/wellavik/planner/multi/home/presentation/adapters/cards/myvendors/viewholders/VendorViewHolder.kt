package net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.vendorteam.TeamVendor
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
        vendor: TeamVendor,
        onItemSelected: (TeamVendor) -> Unit,
        onPlusAction: (TeamVendor) -> Unit
    ) {
        // The order matters only for prepareAccessibility, which must follow bindName and
        // bindExtras because it reads their text.
        bindCategory(vendor = vendor)
        bindName(vendor = vendor)
        bindSubtitle(vendor = vendor)
        bindExtras(vendor = vendor)
        bindIcon(vendor = vendor)

        viewBinding.root.onClick(block = { onItemSelected(vendor) })

        // The same a() flag drives this click, the typeface, the icon, its tint and the
        // accessibility state.
        if (vendor.a()) {
            viewBinding.endIcon.onClick(block = { onPlusAction(vendor) })
        } else {
            // Clears any plus action left on a recycled holder that last showed a selectable
            // vendor.
            viewBinding.endIcon.setOnClickListener(null)
        }

        viewBinding.prepareAccessibility(
            vendorCategory = vendor.b(),
            selectable = vendor.a()
        )
    }

    private fun bindName(vendor: TeamVendor) {
        viewBinding.title.run {
            text = vendor.b()
            setTypeface(
                typeface,
                if (vendor.a()) {
                    Typeface.NORMAL
                } else {
                    Typeface.BOLD
                }
            )
        }
    }

    private fun bindIcon(vendor: TeamVendor) {
        with(viewBinding.endIcon) {
            setImageResource(
                if (vendor.a()) {
                    DrawableRes.vendorEndIconSelectable
                } else {
                    DrawableRes.vendorEndIconNotSelectable
                }
            )
            setColorFilter(
                resolveColor(
                    if (vendor.a()) {
                        ColorRes.vendorEndIconSelectableTint
                    } else {
                        ColorRes.vendorEndIconNotSelectableTint
                    }
                )
            )
        }
    }

    private fun bindExtras(vendor: TeamVendor) {
        // Extras appear only when i() is empty, which is exactly when bindSubtitle hides the
        // subtitle, so the two never show together.
        viewBinding.extraContainer.setVisible(vendor.i().isEmpty())

        // Heart, interpunct and count share the h() > 0 condition; count text is still set, for
        // example "0", while hidden.
        viewBinding.heart.setVisible(vendor.h() > 0)
        viewBinding.interpunct.setVisible(vendor.h() > 0)
        viewBinding.count.apply {
            setVisible(vendor.h() > 0)
            text = "${vendor.h()}"
        }

        // Rebound on every bind, so the browse click always uses the current vendor's e().
        viewBinding.browse.onClick {
            onBrowseAction(vendor.e())
        }
    }

    private fun bindCategory(vendor: TeamVendor) {
        viewBinding.categoryIcon.loadImageUri(url = vendor.c())
        viewBinding.image.loadImage(url = vendor.g())
    }

    private fun bindSubtitle(vendor: TeamVendor) {
        with(viewBinding.subtitle) {
            text = vendor.i()
            setVisible(vendor.i().isNotEmpty())
        }
    }
}
