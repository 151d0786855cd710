package net.wellavik.stubs.backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import net.wellavik.stubs.backend.BackendStub.Response

/**
 * The auth area of the backend stand-in: push devices (register, heartbeat, bind to a user,
 * sessions) and accounts (register, validate, email check, sign-in, password recovery), paths relative to
 * the onboarding base URL. A registration makes the new user's profile ([BackendStub.profileOf]).
 */
fun BackendStub.authEndpoints() {
    class Device(val deviceId: String, var appVersion: String, var userId: String? = null, var heartbeats: Int = 0)

    val devices = mutableMapOf<String, Device>()
    val sessions = mutableListOf<Map<String, String>>()
    val accounts = mutableMapOf<String, Map<String, String>>()
    val passwordResets = mutableListOf<String>()

    fun BackendStub.Request.field(name: String) = form()[name]?.firstOrNull().orEmpty()
    fun device(request: BackendStub.Request, work: (Device) -> Unit) =
        devices[request.field("token")]?.let { work(it); Response(200) } ?: Response(404, mapOf("error" to "unknown device"))

    route("POST", "devices/register") {
        val token = it.field("token")
        if (token.isEmpty()) return@route Response(400, mapOf("error" to "token missing"))
        devices[token] = Device(it.field("deviceId"), it.field("appVersion"), devices[token]?.userId)
        Response(200)
    }
    route("POST", "devices/heartbeat") { request -> device(request) { it.heartbeats++; it.appVersion = request.field("appVersion") } }
    route("POST", "devices/bind") { request -> device(request) { it.userId = request.field("userId") } }
    route("POST", "devices/unbind") { request -> device(request) { it.userId = null } }
    route("POST", "devices/session") { request ->
        sessions += request.form().mapValues { it.value.first() }
        Response(200)
    }

    fun emailError(email: String) = when {
        !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> Response(400, mapOf("error" to "invalid email"))
        email in accounts -> Response(401, mapOf("error" to "email taken"))
        else -> null
    }
    route("POST", "auth/email/validate") { emailError(it.field("email")) ?: Response(200) }
    route("POST", "auth/register/validate") { request ->
        val fields = request.form().mapValues { it.value.first() }
        emailError(fields["email"].orEmpty())
            ?: if (fields["password"].orEmpty().length < 6) Response(400, mapOf("error" to "password too short")) else Response(200)
    }
    route("POST", "auth/register") { request ->
        val fields = multipartFields(request)
        val email = fields["email"].orEmpty()
        emailError(email) ?: run {
            accounts[email] = fields
            val userId = accounts.size.toString()
            // The new user's profile: name, partner, wedding date (dd/MM/yyyy), role, country and town as registered.
            profiles[userId] = JsonObject().apply {
                addProperty("id", userId.toLong()); addProperty("username", "user$userId"); addProperty("fullName", fields["userName"])
                addProperty("role", fields["roleId"]); addProperty("countryId", fields["country"]?.toIntOrNull())
                fields["birthdate"].takeUnless { it.isNullOrEmpty() }?.let { addProperty("weddingDate", SimpleDateFormat("dd/MM/yyyy").parse(it).time / 1000) }
                addProperty("cityId", fields["cityId"]?.toIntOrNull()); addProperty("cityName", town(fields["cityId"])?.get("desc") ?: fields["cityName"])
                fields["partnersName"].takeUnless { it.isNullOrEmpty() }?.let { add("partner", JsonObject().apply { addProperty("name", it) }) }
            }
            Response(200, mapOf("userId" to userId, "cookie" to "UC=${email.hashCode().toUInt()};USER_ID=$userId"))
        }
    }
    route("POST", "auth/login") { request ->
        val email = request.field("email")
        val account = accounts[email].takeIf { request.field("authType") == "form" }
        when {
            account == null -> Response(404, mapOf("error" to "no account"))
            account["password"] != request.field("password") -> Response(401, mapOf("error" to "wrong password"))
            else -> {
                val userId = (accounts.keys.indexOf(email) + 1).toString()
                Response(200, mapOf("userId" to userId, "cookie" to "UC=${email.hashCode().toUInt()};USER_ID=$userId"))
            }
        }
    }
    route("POST", "auth/password/recover") {
        val email = it.field("email")
        if (email in accounts) {
            passwordResets += email
            Response(200)
        } else {
            Response(404, mapOf("error" to "no account for $email"))
        }
    }
}

/** The text parts of a multipart/form-data body, by name (file parts are left out). */
private fun multipartFields(request: BackendStub.Request): Map<String, String> {
    val boundary = request.headers.entries.firstOrNull { it.key.equals("Content-Type", true) }
        ?.value?.firstOrNull()?.substringAfter("boundary=", "") ?: return emptyMap()
    return request.body.split("--$boundary").mapNotNull { part ->
        val (head, value) = part.split("\r\n\r\n", limit = 2).takeIf { it.size == 2 } ?: return@mapNotNull null
        if ("filename=" in head) return@mapNotNull null
        val name = Regex("name=\"([^\"]+)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        name to value.removeSuffix("\r\n")
    }.toMap()
}
