/*
 * Gson model of the deals payload: title, description, a link and the deal list, read from JSON
 * key items; each item's image URL comes from key image.
 */
package net.wellavik.core.core_domain_deal.data.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class RemoteDealsResponseEntity(
    var title: String? = null,
    var description: String? = null,
    var link: RemoteLink? = null,
    @SerializedName("items") var deals: List<Item>? = null
) {
    data class Item(
        var id: Int? = null,
        var name: String? = null,
        var title: String? = null,
        var description: String? = null,
        @SerializedName("image") var imageUrl: String? = null
    )
}
