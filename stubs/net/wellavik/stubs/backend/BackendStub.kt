package net.wellavik.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the app's own servers (user, tools, core, web): one local HTTP server on a free
 * loopback port that keeps its state in memory and does the work of each endpoint the app calls.
 * Each area registers its endpoints in a file of its own beside this one (BackendStub.xxxEndpoints()).
 * Start it with [BackendStub.start]; [url] is the base URL that the app's settings point at.
 */
class BackendStub private constructor() {

    class Request(
        val method: String,
        val path: String,
        val pathParams: Map<String, String>,
        val query: Map<String, List<String>>,
        val headers: Map<String, List<String>>,
        val body: String
    ) {
        fun query(name: String): String? = query[name]?.firstOrNull()
        fun json(): JsonElement = JsonParser.parseString(body.ifEmpty { "{}" })
        /** The fields of a form-encoded body. */
        fun form(): Map<String, List<String>> = parseQuery(body)
    }

    /** A [body] that is a String or a ByteArray (a PNG image) goes as it is; anything else as JSON. */
    class Response(val code: Int, val body: Any? = null)

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Request) -> Response)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableListOf<Route>()
    private val gson = Gson()

    /** Every request received, in order, as "METHOD /path?query". */
    val received: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /**
     * The web site whose pages the answers link to: the app routes links on its own domain, and
     * `backend.url` brings its calls to them here (it swaps only the scheme, host and port).
     */
    val site = "https://www.casamientos.com.ar"

    /** Whether the home asks for the guest count (its main call), until a count is saved or the layer postponed. */
    var guestLayerShown = true

    /**
     * The vendors that the vendor search of a category finds, by vendor category (vendorEndpoints);
     * the vendor manager's booking of one makes it the hired vendor of its categories
     * (messagesEndpoints), which a task of that category shows (taskEndpoints).
     */
    val categoryVendors = mutableMapOf<Int, List<Map<String, Any>>>()
    val hiredVendors = mutableMapOf<Int, Map<String, Any>>()

    /** The towns of each country, keyed by the countries list's id (onboardingEndpoints). */
    val towns = mapOf(
        "1" to listOf(
            mapOf("id" to "101", "desc" to "Rosario", "region" to "Santa Fe"),
            mapOf("id" to "102", "desc" to "Rafaela", "region" to "Santa Fe"),
            mapOf("id" to "103", "desc" to "Córdoba", "region" to "Córdoba")
        )
    )

    /** The town whose id is [id], in any country. */
    fun town(id: String?) = towns.values.flatten().firstOrNull { it["id"] == id }

    /**
     * One profile per user id, in the user API's fields: a registration makes it, the user API's
     * edit profile and the home's save into it, and the home's main call reads it.
     */
    val profiles = mutableMapOf<String, JsonObject>()

    /** The profile of user [userId]; a user not registered here starts as the couple Ana & Juan, with no town. */
    fun profileOf(userId: String): JsonObject = profiles.getOrPut(userId) {
        JsonObject().apply {
            addProperty("id", userId.toLongOrNull()); addProperty("username", "user$userId"); addProperty("countryId", 1)
            addProperty("fullName", "Ana"); addProperty("role", "1"); addProperty("celebrationStartTime", "18:30")
            addProperty("weddingDate", java.text.SimpleDateFormat("yyyy/MM/dd").parse("2027/03/20").time / 1000)
            add("partner", JsonObject().apply { addProperty("name", "Juan"); addProperty("role", "2") })
        }
    }

    /** The user whose USER_ID cookie [request] carries; "0", the app's signed-out user, without one. */
    fun userIdOf(request: Request): String =
        request.headers["Cookie"].orEmpty().firstNotNullOfOrNull { Regex("(^|;\\s*)USER_ID=(\\d+)").find(it)?.groupValues?.get(2) } ?: "0"

    /**
     * Registers a handler; [path] is relative to the root, with {name} segments for path parameters.
     * The app's API base (a version, with or without a server before it, as in /user/2.5/ or /2.5/)
     * may come before it.
     */
    fun route(method: String, path: String, handler: (Request) -> Response) {
        val names = Regex("\\{(\\w+)\\}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("(?:(?:/\\w+)?/[\\d.]+)?/" + path.trim('/').split("/").joinToString("/") {
            if (it.startsWith("{")) "([^/]+)" else Regex.escape(it)
        })
        routes += Route(method, pattern, names, handler)
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val rawQuery = exchange.requestURI.rawQuery.orEmpty()
        received += "${exchange.requestMethod} $path${if (rawQuery.isEmpty()) "" else "?$rawQuery"}"
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val response = routes.firstNotNullOfOrNull { route ->
            route.pattern.matchEntire(path)?.takeIf { route.method == exchange.requestMethod }?.let { match ->
                val params = route.names.zip(match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap()
                runCatching {
                    route.handler(Request(exchange.requestMethod, path, params, parseQuery(rawQuery), exchange.requestHeaders, body))
                }.getOrElse { Response(500, mapOf("error" to it.toString())) }
            }
        } ?: Response(404, mapOf("error" to "no endpoint $path"))
        val bytes = when (val content = response.body) {
            null -> ByteArray(0)
            is String -> content.toByteArray()
            is ByteArray -> content
            else -> gson.toJson(content).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", if (response.body is ByteArray) "image/png" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(response.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private fun parseQuery(query: String): Map<String, List<String>> =
            query.split("&").filter { it.isNotEmpty() }.map {
                val (name, value) = (it.split("=", limit = 2) + "").take(2)
                URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }.groupBy({ it.first }, { it.second })

        /** Starts a stand-in with every area's endpoints on a free loopback port. */
        fun start(): BackendStub = BackendStub().apply {
            // each area's endpoints, one line each
            authEndpoints()
            toolsEndpoints()
            onboardingEndpoints()
            messagesEndpoints()
            guestEndpoints()
            vendorEndpoints()
            taskEndpoints()
            homeEndpoints()
            featuresEndpoints()
            webPageEndpoints()
            // last: a user's profile (user/{version}/{userId}) takes any one segment behind the user base
            userEndpoints()
            server.createContext("/") { handle(it) }
            server.start()
        }
    }
}
