package net.wellavik.domain.homescreen.review

/**
 * The card asking to rate a hired vendor. subtitleFormat takes firstCount and secondCount (e.g.
 * "%s of %s"); highlightText is the bold question that follows the description; buttonUrl is the
 * page its button opens.
 */
data class ReviewVendorCardModel(
    val title: String?,
    val subtitleFormat: String,
    val firstCount: Int,
    val secondCount: Int,
    val imageUrl: String?,
    val description: String?,
    val highlightText: String?,
    val buttonText: String?,
    val buttonUrl: String? = null,
)
