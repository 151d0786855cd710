package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * The onboarding area of the backend stand-in: the countries a user can register in, paths
 * relative to the onboarding base URL.
 */
fun BackendStub.onboardingEndpoints() {
    val countries = listOf(
        mapOf("id" to "1", "desc" to "Argentina"),
        mapOf("id" to "2", "desc" to "Chile"),
        mapOf("id" to "3", "desc" to "Uruguay")
    )

    route("GET", "locations/countries") { Response(200, countries) }
}
