/*
 * Supplies a default extension that writes accessibility descriptions onto a vendor row's views; a
 * holder gets it by implementing the interface. It reads the title and count text, so it must run
 * after those are bound. The `selectable` flag picks the title's suffix phrase and decides whether
 * the end icon is exposed to accessibility at all.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders

import net.wellavik.libraries.accessibility.extensions.disableAccessibility
import net.wellavik.libraries.accessibility.extensions.enableAccessibility
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.VendorItemBinding

internal interface VendorAccessible {

    fun VendorItemBinding.prepareAccessibility(
        vendorCategory: String,
        selectable: Boolean
    ) {
        title.apply {
            contentDescription = buildString {
                append("$text")
                append(
                    " ${resources.getString(
                        if (selectable) {
                            HomeStrings.vendorSelectableDescription
                        } else {
                            HomeStrings.vendorNotSelectableDescription
                        }
                    )}"
                )
            }
        }

        count.apply {
            contentDescription = resources.getString(
                HomeStrings.vendorCountDescription,
                text,
                vendorCategory
            )
        }

        browse.apply {
            contentDescription = resources.getString(HomeStrings.vendorBrowseDescription, vendorCategory)
        }

        endIcon.apply {
            // A non-selectable icon gets no description and has accessibility disabled, so it is
            // skipped rather than read out.
            contentDescription = if (selectable) {
                enableAccessibility()
                resources.getString(HomeStrings.vendorEndIconDescription, vendorCategory)
            } else {
                disableAccessibility()
                null
            }
        }
    }
}
