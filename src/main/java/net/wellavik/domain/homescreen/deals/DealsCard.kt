package net.wellavik.domain.homescreen.deals

/**
 * The deals card: its title, description, the text of its action button and the deals on offer.
 */
data class DealsCard(
    val title: String?,
    val description: String?,
    val action: String?,
    val deals: List<Deal>,
)
