/*
 * Every builder pairs values with the companion's key names and runs them through withValues, so
 * nulls never reach the returned Map<String, Any>. The extension getters read those same keys
 * back, with toString or a safe cast. buildQueryParams layers a city's ids and the broad-search
 * flag on top of buildQuery. nextPageQuery copies any query with only its page replaced.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors

import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * Builds the query maps of the vendor directory. Keys without a value are left out. The extended
 * filters (faqs, availability, popularPriceRange, capacityRange, diversity) travel apart from the
 * query: [toNewQuery] drops them.
 */
interface VendorsQueryBuilder {

    /**
     * geoSearch goes out as prefGeoIpId only when it is not empty; every other argument is dropped
     * only when null. Example: sectorId "5", page 2 and the rest null gives {id_sector=5, page=2}.
     */
    fun buildQuery(
        sectorId: String?,
        groupId: String?,
        regionId: String?,
        townId: String?,
        geozoneId: String?,
        keyword: String?,
        latitude: String?,
        longitude: String?,
        page: Int?,
        mode: Int?,
        geoSearch: String?
    ): Map<String, Any> = mapOf(
        SECTOR to sectorId, GROUP to groupId, PROVINCE to regionId, TOWN to townId, GEOZONE to geozoneId,
        "keyword" to keyword, "latitude" to latitude, "longitude" to longitude, PAGE to page, "mode" to mode,
        "prefGeoIpId" to geoSearch?.takeIf { it.isNotEmpty() }
    ).withValues()

    /**
     * The city's region, town and geozone ids fill the location keys. A null city or a null flag
     * adds nothing. On a key clash Map.plus keeps the right-hand value, though buildQuery never
     * writes isBroadSearch.
     */
    fun buildQueryParams(sectorId: String?, groupId: String?, city: Provider.City?, isBroadSearch: Boolean?): Map<String, Any> =
        buildQuery(sectorId, groupId, city?.regionId, city?.townId, city?.geozoneId, null, null, null, null, null, null) +
            mapOf(BROAD_SEARCH to isBroadSearch).withValues()

    /**
     * page and nativeCatalog are non-null, so they are always present; only geoPreferencesId can
     * drop out.
     */
    fun buildUrlQuery(url: String, page: Int, geoPreferencesId: String?, nativeCatalog: Boolean): Map<String, Any> =
        mapOf(URL to url, PAGE to page, GEO_PREFERENCES to geoPreferencesId, "nativeCatalog" to nativeCatalog).withValues()

    fun buildLocationQuery(locationId: String?, latitude: String?, longitude: String?): Map<String, Any> =
        mapOf("locationId" to locationId, "latitude" to latitude, "longitude" to longitude).withValues()

    /**
     * A null query yields just {page=n}. An existing page entry is overwritten because the
     * right-hand pair wins in Map.plus.
     */
    fun nextPageQuery(query: Map<String, Any>?, page: Int): Map<String, Any> = query.orEmpty() + (PAGE to page)

    /**
     * Only keys are checked, so an extended filter is removed whatever its value.
     */
    fun Map<String, Any>.toNewQuery(): Map<String, Any> = filterKeys { it !in EXTENDED_FILTERS }

    /**
     * page and isBroadSearch cast rather than convert, so a value stored under another type reads
     * back as null. The other getters accept any type through toString.
     */
    val Map<String, Any>.page: Int? get() = this[PAGE] as? Int
    /**
     * Never null: a missing url key reads as an empty string.
     */
    val Map<String, Any>.url: String get() = this[URL]?.toString().orEmpty()
    val Map<String, Any>.geoPreferencesId: String? get() = this[GEO_PREFERENCES]?.toString()
    val Map<String, Any>.filterSectorId: String? get() = this[SECTOR]?.toString()
    val Map<String, Any>.filterGroupId: String? get() = this[GROUP]?.toString()
    val Map<String, Any>.townId: String? get() = this[TOWN]?.toString()
    val Map<String, Any>.regionId: String? get() = this[REGION]?.toString()
    val Map<String, Any>.provinceId: String? get() = this[PROVINCE]?.toString()
    val Map<String, Any>.filterGeoZoneId: String? get() = this[GEOZONE]?.toString()
    val Map<String, Any>.isBroadSearch: Boolean? get() = this[BROAD_SEARCH] as? Boolean

    /**
     * Null entries are filtered out first, so the !! cannot fail; this is what narrows Any? to
     * Any.
     */
    private fun Map<String, Any?>.withValues(): Map<String, Any> =
        filterValues { it != null }.mapValues { it.value!! }

    companion object {
        const val SECTOR = "id_sector"
        const val GROUP = "id_grupo"
        const val TOWN = "id_poblacion"
        const val REGION = "id_region"
        const val PROVINCE = "id_provincia"
        const val GEOZONE = "id_geozona"
        const val PAGE = "page"
        const val URL = "url"
        const val GEO_PREFERENCES = "geoPreferencesId"
        const val BROAD_SEARCH = "isBroadSearch"
        /**
         * Keys that toNewQuery removes; none of the builders here writes them.
         */
        val EXTENDED_FILTERS = setOf("faqs", "availability", "popularPriceRange", "capacityRange", "diversity")
    }
}
