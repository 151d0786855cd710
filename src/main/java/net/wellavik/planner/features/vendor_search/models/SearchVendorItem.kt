package net.wellavik.planner.features.vendor_search.models

/**
 * A vendor found: its company id, name and storefront page.
 */
data class SearchVendorItem(val companyId: String, val name: String, val url: String? = null)
