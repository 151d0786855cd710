package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * Stand-in endpoints of the planner features: the town search of a country (names containing the
 * query, ignoring case).
 */
fun BackendStub.featuresEndpoints() {
    val towns = mapOf(
        "1" to listOf(
            mapOf("id" to "101", "desc" to "Rosario", "region" to "Santa Fe"),
            mapOf("id" to "102", "desc" to "Rafaela", "region" to "Santa Fe"),
            mapOf("id" to "103", "desc" to "Córdoba", "region" to "Córdoba")
        )
    )
    route("GET", "locations/cities") { request ->
        val query = request.query("query").orEmpty()
        val country = towns[request.query("countryId")]
            ?: return@route Response(404, mapOf("error" to "unknown country"))
        Response(200, country.filter { query.isNotBlank() && it.getValue("desc").contains(query, ignoreCase = true) })
    }
}
