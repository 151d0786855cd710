package net.wellavik.data.network.models.vendors

/**
 * The analytics event of a click on a vendor, as the directory sends it.
 */
data class Click(
    val companyId: String? = null,
    val storeFrontId: String? = null,
    var originId: String? = null,
    val category: String? = null,
    val action: String? = null,
    val label: String? = null,
    val value: Int? = null,
    val nonInteractor: Int? = null,
    val customDimensions: Map<String, String>? = null
)
