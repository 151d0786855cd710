/*
 * A vendor on the vendor team: its category details, edit and remove urls, the canAdd flag and a
 * favourites count, all non-null.
 */
package net.wellavik.domain.homescreen.vendorteam

data class Vendor2(
    val name: String,
    val image: String,
    val categoryUrl: String,
    val editUrl: String,
    val removeUrl: String,
    val categoryId: String,
    val categoryIcon: String,
    val categoryDescription: String,
    val url: String,
    val categoryUrlTools: String,
    val canAdd: Boolean,
    val numFavorites: Int
)
