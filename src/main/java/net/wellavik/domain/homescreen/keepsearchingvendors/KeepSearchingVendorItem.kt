package net.wellavik.domain.homescreen.keepsearchingvendors

/**
 * A vendor suggested on the card; rating runs from 0 to 5.
 */
data class KeepSearchingVendorItem(
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val label: String?,
    val imageUrl: String?,
    val rating: Float,
    val reviewCount: Int,
    val highlighted: Boolean,
)
