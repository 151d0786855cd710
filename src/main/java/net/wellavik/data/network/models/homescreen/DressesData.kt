package net.wellavik.data.network.models.homescreen

data class DressesData(
    val response: DressesResponse?
)

/**
 * name is the designer or collection the dresses belong to; count how many dresses it has.
 */
data class DressesResponse(
    val title: String?,
    val name: String?,
    val count: Int?,
    val url: String?,
    val items: List<DressItemData>?
)

data class DressItemData(
    val id: String?,
    val image: String?,
    val url: String?,
    val selected: Boolean?
)
