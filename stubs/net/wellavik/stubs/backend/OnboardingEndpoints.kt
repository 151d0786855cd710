package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * The onboarding area of the backend stand-in: the countries a user can register in and their
 * towns (searched by name), paths relative to the onboarding base URL.
 */
fun BackendStub.onboardingEndpoints() {
    val countries = listOf(
        mapOf("id" to "AR", "desc" to "Argentina"),
        mapOf("id" to "CL", "desc" to "Chile"),
        mapOf("id" to "UY", "desc" to "Uruguay")
    )

    val cities = mapOf(
        "AR" to listOf(
            mapOf("id" to "1", "desc" to "Buenos Aires", "region" to "Buenos Aires"),
            mapOf("id" to "2", "desc" to "Córdoba", "region" to "Córdoba"),
            mapOf("id" to "3", "desc" to "Rosario", "region" to "Santa Fe")
        ),
        "CL" to listOf(mapOf("id" to "10", "desc" to "Santiago", "region" to "Metropolitana")),
        "UY" to listOf(mapOf("id" to "20", "desc" to "Montevideo", "region" to "Montevideo"))
    )

    route("GET", "locations/countries") { Response(200, countries) }
    route("GET", "locations/countries/{countryId}/cities") { request ->
        val query = request.query("q").orEmpty()
        cities[request.pathParams["countryId"]]?.let { towns ->
            Response(200, towns.filter { it.getValue("desc").contains(query, ignoreCase = true) })
        } ?: Response(404, mapOf("error" to "unknown country"))
    }
}
