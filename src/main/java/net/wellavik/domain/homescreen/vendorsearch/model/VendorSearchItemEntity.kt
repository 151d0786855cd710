package net.wellavik.domain.homescreen.vendorsearch.model

/**
 * A vendor found by the vendor search, or the couple's venue: listedVendor tells whether it is a
 * vendor of the directory or one the couple typed in.
 */
data class VendorSearchItemEntity(val id: String?, val name: String?, val description: String, val listedVendor: Boolean?)
