package net.wellavik.domain.homescreen.recommendedvendors

/**
 * A vendor recommended on the card.
 */
data class RecommendedVendor2(val id: String?, val name: String?, val imageUrl: String?, val url: String?)
