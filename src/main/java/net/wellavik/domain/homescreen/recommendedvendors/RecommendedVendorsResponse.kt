package net.wellavik.domain.homescreen.recommendedvendors

import com.google.gson.annotations.SerializedName

/**
 * The recommended-vendors card: its tracking data and the vendors of the selected category.
 */
data class RecommendedVendorsResponse(
    @SerializedName("data") private val cardData: RecommendedVendorsData?,
    @SerializedName("vendors") private val vendorList: List<RecommendedVendor2>?,
) {
    fun data(): RecommendedVendorsData? = cardData

    fun vendors(): List<RecommendedVendor2> = vendorList.orEmpty()
}
