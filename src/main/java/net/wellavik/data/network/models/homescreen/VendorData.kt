package net.wellavik.data.network.models.homescreen

data class VendorData(
    val response: VendorResponse?
)

/**
 * The counts may come as numbers or numeric strings, so they are read as Number.
 */
data class VendorResponse(
    val title: String?,
    val hiredVendors: Number?,
    val totalVendors: Number?,
    val button: LinkData?,
    val items: List<VendorDataItem>?,
    val trackingParams: TrackingParamsData?
)

data class VendorDataItem(
    val name: String?,
    val image: String?,
    val categoryUrl: String?,
    val editUrl: String?,
    val removeUrl: String?,
    val categoryId: String?,
    val categoryIcon: String?,
    val categoryDescription: String?,
    val categoryUrlTools: String?,
    val canAdd: Boolean,
    val numFavorites: Int?
)
