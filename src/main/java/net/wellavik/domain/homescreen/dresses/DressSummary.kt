package net.wellavik.domain.homescreen.dresses

data class Dress(
    val id: String,
    val imageUrl: String?,
    val url: String?,
    val isSelected: Boolean
)

/**
 * The my-dresses card: its title, the name and size of the collection, and the dresses shown.
 */
data class DressSummary(
    val title: String,
    val name: String,
    val count: Int,
    val url: String,
    val dresses: List<Dress>
)
