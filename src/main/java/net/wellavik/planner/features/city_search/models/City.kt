package net.wellavik.planner.features.city_search.models

/**
 * A town of a country; desc is its name, region the province it lies in.
 */
data class City(val id: String, val desc: String, val region: String)
