package net.wellavik.domain.homescreen.dresses

import net.wellavik.data.network.models.homescreen.DressesData

/**
 * A missing response gives an empty card; items without an id are dropped.
 */
fun DressesData.toSummary(): DressSummary = DressSummary(
    title = response?.title.orEmpty(),
    name = response?.name.orEmpty(),
    count = response?.count ?: 0,
    url = response?.url.orEmpty(),
    dresses = response?.items.orEmpty().mapNotNull { item ->
        item.id?.let { Dress(it, item.image, item.url, item.selected == true) }
    }
)
