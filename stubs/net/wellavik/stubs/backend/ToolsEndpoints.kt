/*
 * Registers its routes on the BackendStub it extends. The opt-ins, experiments, internal trackings
 * and reviews are locals that these route closures capture, so only this call's routes share them,
 * and they start empty each time the function runs.
 */
package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * Stand-in endpoints of the tools and tracking APIs: the deals of a task with their opt-in, the
 * links-layer check (any named action is accepted), experiment and internal tracking, and app
 * reviews. Opted-in deals leave the list; every tracking call and review is recorded and read
 * back by a GET on its own path.
 */
fun BackendStub.toolsEndpoints() {
    val deals = listOf(
        mapOf("id" to 1, "name" to "photo", "title" to "10% off your photographer", "description" to "For couples of the app", "image" to "https://img.example/1.jpg"),
        mapOf("id" to 2, "name" to "venue", "title" to "Free tasting", "description" to "Book a visit", "image" to "https://img.example/2.jpg")
    )
    val optedIn = mutableSetOf<Int>()
    val experiments = mutableListOf<Map<String, String?>>()
    val internalTrackings = mutableListOf<Any>()
    val reviews = mutableListOf<Any>()

    route("GET", "tools/main/deals") {
        val items = deals.filter { it["id"] !in optedIn }
        Response(200, mapOf("response" to mapOf("title" to "Deals", "description" to "Offers for your wedding", "link" to emptyMap<String, Any>(), "items" to items)))
    }
    route("POST", "tools/main/deals/optIn") { request ->
        val ids = request.query["dealIds[]"].orEmpty().mapNotNull { it.toIntOrNull() }
        if (ids.isEmpty() || ids.any { id -> deals.none { it["id"] == id } }) {
            Response(400, mapOf("error" to "unknown deal"))
        } else {
            optedIn += ids
            Response(200, mapOf("optedIn" to optedIn.sorted(), "platform" to request.query("platform")))
        }
    }
    route("GET", "links/check") { request ->
        val action = request.query("action")
        if (action.isNullOrBlank()) Response(400, mapOf("error" to "no action")) else Response(204)
    }
    route("POST", "tracking/experiment") { request ->
        val form = request.form().mapValues { it.value.firstOrNull() }
        if (listOf("experiment", "value", "type").any { form[it].isNullOrEmpty() }) {
            Response(400, mapOf("error" to "experiment, value and type are required"))
        } else {
            Response(204).also { experiments += form }
        }
    }
    route("GET", "tracking/experiment") { Response(200, experiments) }
    route("POST", "v1/tracking/internal") { request ->
        val track = request.json().asJsonObject.get("singleTrack")
        if (track == null) Response(400, mapOf("error" to "no singleTrack")) else Response(204).also { internalTrackings += track }
    }
    route("GET", "v1/tracking/internal") { Response(200, internalTrackings) }
    route("POST", "reviews") { request ->
        val review = request.json().asJsonObject
        if (review.get("review")?.asString.isNullOrBlank()) Response(400, mapOf("error" to "empty review")) else Response(204).also { reviews += review }
    }
    route("GET", "reviews") { Response(200, reviews) }
}
