package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * Stand-in endpoints of the planner features: the town search of a country, and the experiments
 * service (Flipper) that buckets a session into a variant of an experiment.
 */
fun BackendStub.featuresEndpoints() {
    route("GET", "locations/cities") { request ->
        val query = request.query("query").orEmpty()
        val country = towns[request.query("countryId")]
            ?: return@route Response(404, mapOf("error" to "unknown country"))
        Response(200, country.filter { query.isNotBlank() && it.getValue("desc").contains(query, ignoreCase = true) })
    }
    // An experiment's variant for a session: the request carries an api key and the session's id in
    // its body; the id is bucketed into the control or the other variant by its hash.
    route("POST", "experiments/{experimentId}/{bucketingId}") { request ->
        val experimentId = request.pathParams.getValue("experimentId")
        val bucketingId = request.pathParams.getValue("bucketingId")
        val key = request.headers.entries.firstOrNull { it.key.equals("x-api-key", true) }?.value?.firstOrNull()
        when {
            key.isNullOrEmpty() -> Response(401)
            request.json().asJsonObject["analytics_id"]?.asString != bucketingId -> Response(400)
            else -> {
                val variant = listOf("control", "variant")[Math.floorMod((experimentId + bucketingId).hashCode(), 2)]
                Response(200, mapOf("experiment_id" to experimentId, "bucketing_id" to bucketingId, "bucketing_id_type" to "session",
                    "variant_id" to "$variant-id", "variant_name" to variant))
            }
        }
    }
}
