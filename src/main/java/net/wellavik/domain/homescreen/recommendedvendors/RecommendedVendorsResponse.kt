package net.wellavik.domain.homescreen.recommendedvendors

import com.google.gson.annotations.SerializedName

/**
 * The recommended-vendors card: its tracking data, title, the vendors to choose between and the
 * items listed for the selected one.
 */
data class RecommendedVendorsResponse(
    @SerializedName("data") private val cardData: RecommendedVendorsData?,
    @SerializedName("vendors") private val vendorList: List<RecommendedVendor2>?,
    @SerializedName("title") val title: String? = null,
    @SerializedName("items") private val itemList: List<RecommendedVendorItem>? = null,
) {
    val vendorItems: List<RecommendedVendorItem> get() = itemList.orEmpty()

    fun data(): RecommendedVendorsData? = cardData

    fun vendors(): List<RecommendedVendor2> = vendorList.orEmpty()
}
