package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * Stand-in endpoints of the planner features: the town search of a country and the vendor search of
 * a category (names containing the query, ignoring case).
 */
fun BackendStub.featuresEndpoints() {
    // keyed by the countries list's id (onboardingEndpoints)
    val towns = mapOf(
        "AR" to listOf(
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
    val vendors = mapOf(
        3 to listOf(
            mapOf("companyId" to "501", "name" to "Salón Las Flores", "url" to "https://vendors.example/501"),
            mapOf("companyId" to "502", "name" to "Quinta del Sol", "url" to "https://vendors.example/502")
        )
    )
    route("GET", "vendors/search") { request ->
        val query = request.query("query").orEmpty()
        val found = vendors[request.query("categoryId")?.toIntOrNull()].orEmpty()
        Response(200, found.filter { query.isNotBlank() && it.getValue("name").contains(query, ignoreCase = true) })
    }
}
