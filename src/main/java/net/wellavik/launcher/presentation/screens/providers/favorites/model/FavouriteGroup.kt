package net.wellavik.launcher.presentation.screens.providers.favorites.model

import net.wellavik.launcher.models.Link

/**
 * The user's favourite vendors. The list shown adds a title row (sectionTitle, totalItems) and a
 * button row (buttonTitle, buttonUrl) around the items.
 */
data class FavouriteGroup(
    val isValidResponse: Boolean = false,
    val sectionTitle: String? = null,
    val totalItems: Int? = null,
    val button: Link? = null,
    val items: List<Favourite>? = null
) {
    data class Favourite(
        val id: String?,
        val name: String?,
        val categoryName: String?,
        val imageUrl: String?,
        val url: String?,
        val sectorId: String?,
        val sectionTitle: String?,
        val totalItems: Int?,
        val buttonTitle: String? = null,
        val buttonUrl: String? = null
    )
}
