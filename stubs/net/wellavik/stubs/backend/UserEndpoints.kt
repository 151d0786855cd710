package net.wellavik.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID
import net.wellavik.stubs.backend.BackendStub.Request
import net.wellavik.stubs.backend.BackendStub.Response

/**
 * Stand-in endpoints of the user API (behind its base, /user/{version}/, under a user's id, the paths
 * of UserProfileApi, UserSettingsApi and UserNotificationsApi: profile, notification settings,
 * account settings), the share countdown of the core API (also under the vendors base, with its
 * image), the more menu of the web and the auth of the Pusher channels the app joins (under the app
 * users base and its version). Each user (a number) is created on first use with an email, the
 * password "secret", everything notified and no linked account; its profile is the user's one
 * ([BackendStub.profileOf], in the site's country, 1), a town saved by its id with its name; a
 * profile or a setting saved is the one read back, email and password changes answer with fresh
 * session cookies, and a deactivated user is gone (404). The more menu's user is
 * logged in when the request carries a UC cookie, with the name of the account its USER_ID names.
 */
fun BackendStub.userEndpoints() {
    class Account(val id: String) {
        var email = "user$id@example.com"
        var password = "secret"
        var active = true
        val profile get() = profileOf(id)
        val notifications = JsonObject()
        val community = JsonObject().apply {
            addProperty("canReceiveMassiveWallMessages", true)
            addProperty("canReceiveMessagesFromPublicCommunity", true)
        }
        val linkedAccounts = mutableListOf<Map<String, Any>>()
    }

    val gson = Gson()
    val accounts = mutableMapOf<String, Account>()
    var nextLinkedId = 1
    // The groups of the e-mail notifications; every other flag is a community one.
    val emailGroups = mapOf(
        "canReceiveOnboardingEmail" to "updates",
        "newsletterSubscriptionCode" to "newsletters",
        "canReceiveOffersEmail" to "newsletters",
        "top5Discussions" to "newsletters"
    )
    val communityFlags = listOf(
        "canReceiveMessagesEmail", "canReceiveDiscussionRepliesEmail", "canReceiveAddedAsFriendEmail",
        "canReceiveFriendAcceptedEmail", "canReceiveDiscussionQuotedEmail"
    )
    fun JsonObject.group(vararg names: String): JsonObject =
        names.fold(this) { parent, name -> parent.getAsJsonObject(name) ?: JsonObject().also { parent.add(name, it) } }

    /** Runs [block] on the active account of the path's user, else answers 404. */
    fun user(request: Request, block: (Account) -> Response): Response {
        val id = request.pathParams.getValue("userId")
        if (id.toLongOrNull() == null) return Response(404, mapOf("error" to "no endpoint ${request.path}"))
        val account = accounts.getOrPut(id) {
            Account(id).apply {
                (emailGroups.keys + communityFlags).forEach { notifications.group("email", emailGroups[it] ?: "community").addProperty(it, true) }
                communityFlags.forEach { notifications.group("push", "community").addProperty(it, true) }
            }
        }
        return if (account.active) block(account) else Response(404, mapOf("error" to "user $id deactivated"))
    }
    // The user API's server and version (the app's user base, /user/2.5/), then the user's id.
    val users = "user/{version}/"
    fun Account.cookies() = mapOf("cookies" to mapOf("UC" to UUID.randomUUID().toString(), "USER_ID" to id.toIntOrNull(), "USER_TIPO" to "user"))

    route("GET", "$users{userId}/notifications") { request ->
        user(request) { Response(200, mapOf("email" to it.email, "notifications" to it.notifications)) }
    }
    route("PATCH", "$users{userId}/notifications") { request ->
        user(request) { account ->
            val updates = request.json().asJsonObject
            updates.getAsJsonObject("emailNotifications")?.entrySet()?.forEach { (name, value) ->
                account.notifications.group("email", emailGroups[name] ?: "community").add(name, value)
            }
            updates.getAsJsonObject("pushNotifications")?.entrySet()?.forEach { (name, value) ->
                account.notifications.group("push", "community").add(name, value)
            }
            Response(204)
        }
    }
    route("GET", "$users{userId}/settings") { request ->
        user(request) { account ->
            val settings = JsonObject().apply {
                addProperty("email", account.email)
                add("linkedAccounts", gson.toJsonTree(account.linkedAccounts))
                account.community.entrySet().forEach { (name, value) -> add(name, value) }
            }
            Response(200, settings)
        }
    }
    route("PATCH", "$users{userId}/communityMessages") { request ->
        user(request) { account ->
            request.json().asJsonObject.getAsJsonObject("communityMessages")?.entrySet()?.forEach { (name, value) -> account.community.add(name, value) }
            Response(204)
        }
    }
    route("PATCH", "$users{userId}/updateEmail") { request ->
        user(request) { account ->
            val email = request.json().asJsonObject.get("email")?.asString.orEmpty()
            if ("@" !in email) Response(400, mapOf("error" to "invalid email")) else Response(200, account.also { it.email = email }.cookies())
        }
    }
    route("PATCH", "$users{userId}/updatePassword") { request ->
        user(request) { account ->
            val password = request.json().asJsonObject.get("password")?.asString.orEmpty()
            if (password.length < 6) Response(400, mapOf("error" to "password too short")) else Response(200, account.also { it.password = password }.cookies())
        }
    }
    route("PATCH", "$users{userId}/deactivateAccount") { request ->
        user(request) { account ->
            val body = request.json().asJsonObject
            when {
                body.get("password")?.asString != account.password -> Response(401, mapOf("error" to "wrong password"))
                body.get("reason")?.asString.isNullOrBlank() -> Response(400, mapOf("error" to "no reason"))
                else -> Response(204).also { account.active = false }
            }
        }
    }
    route("PATCH", "$users{userId}/linkAccountAdd") { request ->
        user(request) { account ->
            val email = request.json().asJsonObject.get("email")?.asString.orEmpty()
            when {
                "@" !in email -> Response(400, mapOf("error" to "invalid email"))
                account.linkedAccounts.any { it["email"] == email } -> Response(400, mapOf("error" to "already linked"))
                else -> Response(204).also { account.linkedAccounts += mapOf("id" to nextLinkedId++, "email" to email, "name" to email.substringBefore("@")) }
            }
        }
    }
    route("PATCH", "$users{userId}/unlinkAccount") { request ->
        user(request) { account ->
            val id = request.json().asJsonObject.get("accountId")?.asInt
            if (account.linkedAccounts.removeAll { it["id"] == id }) Response(204) else Response(404, mapOf("error" to "no linked account $id"))
        }
    }
    // The app asks for it under its vendors base (proveedores/).
    for (base in listOf("", "proveedores/")) route("GET", "${base}tools/main/shareCountdown") {
        val countdown = mapOf(
            "title" to "Share your countdown",
            "description" to "Tell your guests how many days are left",
            "countdownImageUrl" to "${url}tools/main/shareCountdown/image.png",
            "button" to mapOf("title" to "Share", "trackingParams" to mapOf("section" to "countdown")),
            "trackingInfo" to mapOf("screen" to "shareCountdown")
        )
        Response(200, mapOf("response" to countdown))
    }
    // The countdown image the share dialog downloads: a small PNG drawn here.
    route("GET", "tools/main/shareCountdown/image.png") {
        val image = java.awt.image.BufferedImage(60, 60, java.awt.image.BufferedImage.TYPE_INT_RGB)
        Response(200, java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray())
    }
    route("GET", "auth/appMenuUser.php") { request ->
        val isLogged = request.headers["Cookie"].orEmpty().any { Regex("(^|;\\s*)UC=[^;]+").containsMatchIn(it) }
        // A signed-in user (its USER_ID cookie) has its account's name and a role, which the menu's header shows.
        val menu = mapOf(
            "menu" to listOf(mapOf("anchor" to "Mi perfil", "link" to "$site/miperfil", "type" to "profile"), mapOf("anchor" to "Proveedores", "link" to "$site/proveedores", "type" to "link")),
            "user" to mapOf("isLogged" to isLogged, "numMessages" to 0) + (if (isLogged) mapOf(
                "nombre" to profileOf(userIdOf(request)).get("username").asString, "rol" to "Novia",
                "urlPerfil" to "$site/miperfil", "urlMessages" to "$site/tools/Messages"
            ) else emptyMap()),
            "hideBarsUrls" to listOf(mapOf("url" to "/checkout", "visibilityMode" to "both", "lockMode" to "locked")),
            "stackBottomUrls" to listOf(mapOf("url" to "/miperfil"), mapOf("url" to "/mensajes"))
        )
        Response(200, mapOf("result" to menu, "error" to null))
    }
    // Pusher's channel auth: the key and the HMAC-SHA256 of "socket_id:channel_name" under the app's secret.
    route("POST", "app_users/{version}") { request ->
        val form = request.form()
        val mac = javax.crypto.Mac.getInstance("HmacSHA256").apply { init(javax.crypto.spec.SecretKeySpec("stand-in-secret".toByteArray(), "HmacSHA256")) }
        val signature = mac.doFinal("${form["socket_id"]?.firstOrNull()}:${form["channel_name"]?.firstOrNull()}".toByteArray()).joinToString("") { "%02x".format(it) }
        Response(200, mapOf("auth" to "stand-in:$signature"))
    }
    // Last: the profile's path takes any one segment behind the user base.
    route("GET", "$users{userId}") { request -> user(request) { Response(200, mapOf("user" to it.profile)) } }
    route("PATCH", "$users{userId}") { request ->
        user(request) { account ->
            val renames = mapOf("eventStartTime" to "celebrationStartTime", "eventEndTime" to "celebrationEndTime")
            request.json().asJsonObject.entrySet().forEach { (name, value) ->
                when (name) {
                    "partnerName" -> account.profile.group("partner").add("name", value)
                    "partnerRole" -> account.profile.group("partner").add("role", value)
                    "venueId" -> account.profile.group("venue").add("id", value)
                    "guestCount" -> account.profile.addProperty(name, value.asString.toIntOrNull())
                    "cityId" -> account.profile.apply { add(name, value); addProperty("cityName", town(value.asString)?.get("desc")) }
                    else -> account.profile.add(renames[name] ?: name, value)
                }
            }
            Response(200, mapOf("user" to account.profile))
        }
    }
}
