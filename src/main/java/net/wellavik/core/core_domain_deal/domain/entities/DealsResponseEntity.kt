/*
 * The deals list as the domain holds it: a titled and described section with a link, plus its
 * deals, each carrying an image address.
 */
package net.wellavik.core.core_domain_deal.domain.entities

import net.wellavik.libraries.base.classes.Link

data class DealsResponseEntity(
    val title: String,
    val description: String,
    val link: Link,
    val items: List<Item>
) {
    data class Item(
        val id: Int,
        val name: String,
        val title: String,
        val description: String,
        val imageUrl: String
    )
}
