package net.wellavik.data.network.models.vendors

/**
 * A city of the vendors directory as the expanded filters take it: a town, its region and geozone,
 * or one of the fixed options (near to me, remove filters).
 */
data class ProvidersCity(
    val home: Boolean? = null,
    val townId: String? = null,
    val townName: String? = null,
    val regionId: String? = null,
    val regionName: String? = null,
    val geozoneId: String? = null,
    val geozoneName: String? = null,
    val geoPreferencesId: String? = null,
    val resultType: String? = null,
    val nearToMe: Boolean? = null,
    val removeFilters: Boolean? = null,
    val clickable: Boolean? = null
)
