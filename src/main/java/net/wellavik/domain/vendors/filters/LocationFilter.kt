package net.wellavik.domain.vendors.filters

/**
 * The place chosen in the expanded filters: a location id or a position, sent as the list's
 * location query.
 */
data class LocationFilter(val locationId: String?, val latitude: String?, val longitude: String?)
