package net.wellavik.domain.vendors.filters

/**
 * What the expanded filters take over from the vendor list's query: its category and place.
 */
class VendorFilterDefaults {
    private val keptKeys = setOf("id_grupo", "id_sector", "id_poblacion", "id_region", "id_provincia", "id_geozona")

    fun query(listQuery: Map<String, Any?>): Map<String, String> =
        listQuery.filterKeys { it in keptKeys }.mapNotNull { (key, value) -> value?.toString()?.let { key to it } }.toMap()
}
