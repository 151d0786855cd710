package net.wellavik.domain.homescreen.recommendedvendors

/**
 * The card's tracking script, run when the card is shown.
 */
data class RecommendedVendorsData(val javascript: String?)
