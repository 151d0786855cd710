package net.wellavik.data.network.models.vendors

/** A city found by the expanded filters' city search. */
typealias FilterCitiesData = ProvidersCity
