/*
 * Binds a KeepSearchingCard to its view holder in a fixed order: callbacks first, then the header
 * and items, then the categories.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder

import net.wellavik.domain.common.model.TrackingParamsEntity
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCard
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem

fun KeepSearchingVendorsCardViewHolder.bind(card: KeepSearchingCard, action: () -> Unit, errorAction: () -> Unit, nextAction: (String) -> Unit, onCategorySelected: (String, String, TrackingParamsEntity) -> Unit, onItemClick: ((KeepSearchingVendorItem) -> Unit)?) {
    onActionClick = action
    setErrorAction(errorAction)
    onNextAction = nextAction
    this.onCategorySelected = onCategorySelected
    setOnItemClick(onItemClick)
    visible = card.title.isNotEmpty()
    setHeaderText(card.headerText)
    setItems(card.items)
    // setItems does not refresh the list, so this call is needed. Categories come last so that
    // selecting the first tab can fire the callback assigned above.
    notifyDataChanged()
    setCategories(card.categories)
}
