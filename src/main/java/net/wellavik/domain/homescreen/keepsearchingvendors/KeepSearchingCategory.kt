package net.wellavik.domain.homescreen.keepsearchingvendors

import net.wellavik.domain.common.model.TrackingParamsEntity

/**
 * A category tab: its search term, the tracking sent on selection and the deep link of the
 * card's positive button (null when the category has none).
 */
data class KeepSearchingCategory(
    val id: String,
    val title: String,
    val searchTerm: String,
    val tracking: TrackingParamsEntity,
    val action: String?,
)
