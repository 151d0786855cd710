package net.wellavik.domain.vendors.filters

import io.reactivex.Single
import net.wellavik.data.network.service.vendors.VendorService
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup

/**
 * The expanded filter groups of a vendor list. In each group, groupId is the list query's key
 * the group sets and each filter's sectorId one value of it.
 */
class VendorFilters(private val service: VendorService, private val defaults: VendorFilterDefaults) {

    fun load(listQuery: Map<String, Any?>): Single<List<FilterGroup>> =
        service.getExtendedFilters(defaults.query(listQuery)).map { it.results?.items.orEmpty() }
}
