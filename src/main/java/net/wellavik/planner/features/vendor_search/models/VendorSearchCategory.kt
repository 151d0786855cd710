package net.wellavik.planner.features.vendor_search.models

import java.io.Serializable

/**
 * The vendor category searched in; url is the category's page in the catalog.
 */
data class VendorSearchCategory(
    val id: Int,
    val title: String,
    val iconName: String? = null,
    val url: String? = null
) : Serializable
