package net.wellavik.domain.homescreen.recommendedvendors

/**
 * A vendor listed on the recommended-vendors card; rating is a percentage (0-100).
 */
data class RecommendedVendorItem(
    val title: String?,
    val label: String?,
    val imageUrl: String?,
    val rating: Float,
    val reviewCount: Int,
)
