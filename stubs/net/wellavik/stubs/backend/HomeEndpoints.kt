package net.wellavik.stubs.backend

import com.google.gson.JsonObject
import net.wellavik.stubs.backend.BackendStub.Response

/**
 * The home screen part of the stand-in backend (proveedores/home/..., under the vendors base URL
 * the app's url_vendors names): the main call (logged in with a UC
 * cookie, else the logged-out home); the special offers (listed until marked
 * shown, impressions of listed deals logged, a selection accepted when every id is on offer); the
 * reward, registry, wedding-website, keep-searching and recommended
 * vendors (by category), shop, share-wedding,
 * review-app, guests-app, guest-list, tools-stats, vendor-team, dresses and review-vendor cards; the couple's
 * profile (the signed-in user's one, [BackendStub.profileOf]), edited field by field, with its
 * avatar (the owner's or the partner's, as the upload's type part says) and cover photos uploaded.
 * The links are the web site's pages ([BackendStub.site]): the planner tools' and vendors' pages
 * that the app opens natively, other pages by the same name.
 */
fun BackendStub.homeEndpoints() {
    val event = mapOf("category" to "HomeTools", "action" to "a-show", "label" to "card", "value" to 0, "nonInteraction" to 1)
    val deals = mutableListOf(11, 12, 13)

    route("GET", "proveedores/home/deals") { Response(200, mapOf("googleAnalyticsEvent" to event, "deals" to deals.map { mapOf("id" to it, "headline" to "Oferta $it", "busy" to false) })) }
    route("POST", "proveedores/home/deals/{index}/shown") {
        val index = it.pathParams.getValue("index").toInt()
        if (index !in deals.indices) Response(404) else { deals.removeAt(index); Response(204) }
    }
    route("POST", "proveedores/home/deals/{id}/impression") { Response(if (it.pathParams.getValue("id").toInt() in deals) 204 else 404) }
    route("POST", "proveedores/home/deals/request") {
        val ids = it.form()["dealIds[]"].orEmpty().map(String::toInt)
        Response(200, ids.isNotEmpty() && deals.containsAll(ids))
    }
    route("GET", "proveedores/home/contest") { Response(200, mapOf("googleAnalyticsEvent" to event)) }
    route("GET", "proveedores/home/registry") {
        Response(200, mapOf("title" to "Lista de bodas", "cardTitle" to "Creá tu lista", "imageUrl" to "https://img.example/registry.jpg",
            "retinaImageUrl" to "https://img.example/registry@2x.jpg", "buttonLabel" to "Empezar", "analyticsEvent" to event))
    }
    route("GET", "proveedores/home/website") {
        Response(200, mapOf("title" to "Web de boda", "status" to "EMPTY", "description" to "Elegí un diseño", "mainAction" to mapOf("text" to "Crear web", "url" to "$site/website"),
            "websites" to listOf(mapOf("title" to "Clásica", "url" to "https://web.example/clasica")), "analyticsEvent" to event))
    }
    val vendors = mapOf(
        "photo" to listOf(mapOf("title" to "Foto Sur", "imageUrl" to "https://img.example/v1.jpg", "rating" to 90, "reviewCount" to 12, "highlighted" to true)),
        "venue" to listOf(mapOf("title" to "Quinta Azul", "imageUrl" to "https://img.example/v2.jpg", "rating" to 96, "reviewCount" to 30, "highlighted" to false)),
    )
    route("GET", "proveedores/home/keep-searching") {
        Response(200, mapOf("title" to "Seguí buscando", "headerText" to "Proveedores para vos", "items" to vendors.getValue("photo"), "analyticsEvent" to event,
            "categories" to listOf("photo" to "Fotografía", "venue" to "Salones").map { (id, title) ->
                mapOf("id" to id, "title" to title, "searchTerm" to title.lowercase(), "tracking" to mapOf<String, Any>(), "action" to "$site/proveedores/$id")
            }))
    }
    route("GET", "proveedores/home/keep-searching/{categoryId}") {
        vendors[it.pathParams.getValue("categoryId")]?.let { list -> Response(200, mapOf("analyticsEvent" to event, "vendors" to list)) } ?: Response(404)
    }
    // The couple's profile in the home's fields, read from and saved into the user's one (profileOf,
    // the USER_ID cookie's): the roles by the user API's ids, the date as yyyy/MM/dd, the avatars'
    // initials from the names.
    val roles = mapOf("1" to "BRIDE", "2" to "GROOM", "3" to "GUEST", "4" to "OTHER")
    val date = java.text.SimpleDateFormat("yyyy/MM/dd")
    fun JsonObject.text(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString
    fun JsonObject.part(name: String) = getAsJsonObject(name) ?: JsonObject().also { add(name, it) }
    fun roleId(role: String) = roles.entries.firstOrNull { it.value.equals(role, ignoreCase = true) }?.key ?: role
    fun avatar(color: String, name: String?, photo: String?) = mapOf("colorHex" to color, "initial" to name?.take(1)?.uppercase(), "urlPhoto" to photo)
    fun home(user: JsonObject): Map<String, Any?> {
        val partner = user.getAsJsonObject("partner") ?: JsonObject()
        return mapOf(
            "weddingDate" to user.text("weddingDate")?.let { date.format(java.util.Date(it.toLong() * 1000)) },
            "weddingStartTime" to user.text("celebrationStartTime"), "weddingEndTime" to user.text("celebrationEndTime"),
            "backgroundPhoto" to user.text("backgroundPhoto"), "ownerName" to user.text("fullName"), "ownerRole" to user.text("role")?.let { roles[it] ?: it },
            "partnerName" to partner.text("name"), "partnerRole" to partner.text("role")?.let { roles[it] ?: it },
            "avatarPhotoOwner" to avatar("#19B5BC", user.text("fullName"), user.text("avatarPhotoOwner")),
            "avatarPhotoPartner" to avatar("#F76C6F", partner.text("name"), user.text("avatarPhotoPartner")),
            "venue" to user.getAsJsonObject("venue")?.let { mapOf("id" to it.text("id"), "name" to it.text("name"), "listed" to it.text("listed")?.toBoolean()) },
        )
    }
    var uploads = 0
    route("GET", "proveedores/home/profile") { Response(200, home(profileOf(userIdOf(it)))) }
    route("POST", "proveedores/home/profile") { request ->
        val user = profileOf(userIdOf(request))
        val before = home(user)
        request.form().mapValues { it.value.first() }.forEach { (key, value) ->
            when (key) {
                "ownerName" -> user.addProperty("fullName", value)
                "ownerRole" -> user.addProperty("role", roleId(value))
                "partnerName" -> user.part("partner").addProperty("name", value)
                "partnerRole" -> user.part("partner").addProperty("role", roleId(value))
                "weddingDate" -> user.addProperty("weddingDate", date.parse(value).time / 1000)
                "weddingStartTime" -> user.addProperty("celebrationStartTime", value)
                "weddingEndTime" -> user.addProperty("celebrationEndTime", value)
                // The venue is sent as venueId, venueName and venueIsListed and read back as one venue.
                "venueId" -> user.part("venue").addProperty("id", value)
                "venueName" -> user.part("venue").addProperty("name", value)
                "venueIsListed" -> user.part("venue").addProperty("listed", value == "true")
            }
        }
        Response(200, home(user) != before)
    }
    route("POST", "proveedores/home/profile/avatar") { request ->
        val whose = Regex("name=\"type\"(?:\\r?\\n[^\\r\\n]+)*\\r?\\n\\r?\\n(\\w+)").find(request.body)?.groupValues?.get(1)
        val key = if (whose == "partner") "avatarPhotoPartner" else "avatarPhotoOwner"
        val url = "https://img.example/${key}-${++uploads}.jpg"
        profileOf(userIdOf(request)).addProperty(key, url)
        Response(200, mapOf("imageUrl" to url))
    }
    route("POST", "proveedores/home/profile/cover") {
        val url = "https://img.example/cover-${++uploads}.jpg"
        profileOf(userIdOf(it)).addProperty("backgroundPhoto", url)
        Response(200, mapOf("imageUrl" to url))
    }
    // The home screen's main call: a logged-in couple (UC cookie) gets the wedding from its profile
    // above, the couple, the menu, the offers still listed, the unread-messages reminder and the
    // card sections (each served by its endpoint here) and the promoted website layer; anyone else
    // the logged-out home.
    route("GET", "proveedores/home/main") { request ->
        val logged = request.headers["Cookie"].orEmpty().any { Regex("(^|;\\s*)UC=[^;]+").containsMatchIn(it) }
        if (!logged) return@route Response(200, mapOf("sections" to listOf("register", "vendors"), "userData" to mapOf("isLogged" to false),
            "mainInfo" to mapOf("showGuestLayer" to false, "hasToShowInitPlanner" to false), "cards" to emptyList<Any>()))
        val profile = home(profileOf(userIdOf(request)))
        val weddingDate = (profile["weddingDate"] as String?)?.let { java.text.SimpleDateFormat("yyyy/MM/dd").parse(it).time / 1000 }
        val item = { title: String, url: String -> mapOf("title" to title, "url" to url, "badge" to 0, "trackingParams" to event) }
        Response(200, mapOf(
            // Every card section the home shows; the deals card only while offers are listed.
            "sections" to listOfNotNull("countdown", "deals".takeIf { deals.isNotEmpty() }, "vendors", "checklist", "guestList", "guestsApp", "websites",
                "registry", "dresses", "keepSearching", "recommendedVendors", "reviewVendor", "reviewApp", "shareRealWedding", "shop"),
            "userData" to mapOf("isLogged" to true, "numMessages" to 2, "urlMessages" to "$site/tools/Messages", "role" to profile["ownerRole"], "profileUrl" to "$site/profile",
                "name" to profile["ownerName"], "avatar" to mapOf("name" to profile["ownerName"], "initial" to (profile["avatarPhotoOwner"] as Map<*, *>)["initial"]),
                "menu" to listOf(item("Mi boda", "$site/wedding") + ("submenu" to listOf(item("Invitados", "$site/tools/Guests"), item("Presupuesto", "$site/tools/Budget"))), item("Ayuda", "$site/help"))),
            "mainInfo" to mapOf("weddingDate" to weddingDate, "title" to listOf(profile["ownerName"], profile["partnerName"]).filterIsInstance<String>().filter { it.isNotBlank() }.joinToString(" & "), "backgroundPhoto" to profile["backgroundPhoto"],
                "avatarOwner" to (profile["avatarPhotoOwner"] as Map<*, *>) + ("name" to profile["ownerName"]),
                "avatarPartner" to (profile["avatarPhotoPartner"] as Map<*, *>) + ("name" to profile["partnerName"]),
                "showGuestLayer" to guestLayerShown, "hasToShowInitPlanner" to false, "alerts" to listOf(mapOf("type" to "rate_app", "appearanceDelay" to 3)),
                "pendingMessages" to mapOf("title" to "Tenés 2 mensajes sin leer", "link" to "$site/tools/Messages")),
            "dealsLayer" to mapOf("deals" to deals.map { mapOf("id" to it.toString(), "title" to "Oferta $it") }),
            "trackingInfo" to mapOf("title" to "Home", "url" to "$site/home", "path" to "/home", "reduced" to "home"),
            "cards" to listOf(mapOf("section" to "countdown", "content" to mapOf("title" to "Cuenta atrás"))),
            // The promoted website layer, unless the app says the couple closed it lately.
            "whatsNewLayer" to mapOf("title" to "Tu web de boda", "subtitle" to "Creala y compartila con tus invitados",
                "carousel" to mapOf("title" to "Diseños", "items" to listOf("Clásico", "Moderno").map { mapOf("name" to it, "layout" to 1, "link" to mapOf("title" to it, "url" to "$site/website")) }),
                "button" to mapOf("title" to "Crear mi web", "url" to "$site/website")).takeIf { request.query("promotedWWSLayerClosed") != "true" },
            "menu" to mapOf("logoutButton" to item("Salir", "$site/logout"), "items" to listOf(mapOf("title" to "Herramientas", "children" to listOf(item("Checklist", "$site/tools/Tasks"))),
                // The account section: its titles are the ones the app matches to open its native screens.
                mapOf("title" to "Mi cuenta", "children" to listOf(item("Editar perfil", "$site/profile"), item("Configuración", "$site/settings"), item("Notificaciones", "$site/notifications"))))),
        ))
    }
    val show = mapOf("show" to event)
    val background = mapOf("original" to "https://img.example/bg.jpg", "retina" to "https://img.example/bg@2x.jpg")
    route("GET", "proveedores/home/shop") {
        Response(200, mapOf("response" to mapOf("title" to "Tienda", "description" to "Detalles para tu boda", "background" to background,
            "button" to mapOf("title" to "Ver tienda", "url" to "https://shop.example"), "trackingParams" to event)))
    }
    route("GET", "proveedores/home/share-wedding") {
        Response(200, mapOf("response" to mapOf("title" to "Compartí tu boda", "description" to "Contá cómo fue", "background" to background,
            "button" to mapOf("title" to "Empezar", "url" to "https://web.example/share"), "trackingParams" to show)))
    }
    route("GET", "proveedores/home/review-app") {
        Response(200, mapOf("response" to mapOf("title" to "¿Te gusta la app?", "cardTitle" to "Valoranos", "image" to "https://img.example/review.jpg",
            "primaryButton" to mapOf("title" to "Sí", "url" to "https://play.google.com/store/apps/details?id=ar.com.casamientos.launcher"), "secondaryButton" to mapOf("title" to "No", "url" to "$site/feedback"),
            "trackingParams" to show)))
    }
    route("GET", "proveedores/home/guests-app") {
        Response(200, mapOf("response" to mapOf("title" to "Tus invitados", "boldDescription" to "2 invitados", "description" to "ya usan la app", "background" to background,
            "link" to mapOf("title" to "Invitar", "url" to "$site/guests/invite"),
            "items" to listOf(mapOf("url" to "https://img.example/g1.jpg", "appLink" to "$site/guests/1"), mapOf("url" to "https://img.example/g2.jpg", "appLink" to "$site/guests/2")),
            "trackingParams" to show)))
    }
    route("GET", "proveedores/home/guest-list") {
        Response(200, mapOf("title" to "Lista de invitados", "description" to "Así va tu lista", "background" to background,
            "items" to listOf(mapOf("title" to "Confirmados", "num" to 3, "type" to "confirmed"), mapOf("title" to "Pendientes", "num" to 2, "type" to "pending")),
            "link" to mapOf("title" to "Ver lista", "url" to "$site/tools/Guests", "trackingParams" to mapOf("click" to mapOf("category" to "HomeTools", "action" to "a-click", "label" to "guest_list", "value" to 0, "nonInteraction" to 1))),
            "trackingParams" to show))
    }
    val recommended = mapOf("photo" to listOf(mapOf("id" to "v1", "name" to "Foto Sur", "url" to "$site/proveedores/fotografos")),
        "venue" to listOf(mapOf("id" to "v2", "name" to "Quinta Azul", "url" to "$site/proveedores/salones"), mapOf("id" to "v3", "name" to "Salón Norte", "url" to "$site/proveedores/salones")))
    route("GET", "proveedores/home/recommended-vendors") {
        val vendors = recommended[it.query("categoryId") ?: "photo"] ?: return@route Response(404)
        Response(200, mapOf("data" to mapOf("javascript" to "ga_trackEventAll('HomeTools', 'a-show', 'recommended', 1, 0);"), "vendors" to vendors,
            "title" to "Recomendados para tu boda", "items" to vendors.map { vendor ->
                mapOf("title" to vendor["name"], "label" to "Recomendado", "imageUrl" to "https://img.example/${vendor["id"]}.jpg", "rating" to 90, "reviewCount" to 12)
            }))
    }
    route("GET", "proveedores/home/tools-stats") {
        Response(200, mapOf("response" to mapOf("trackingParams" to show, "items" to listOf(
            mapOf("type" to "task", "title" to "Tareas", "label" to "12 de 40", "url" to "$site/tools/Tasks"),
            mapOf("type" to "budget", "title" to "Presupuesto", "label" to "60%", "url" to "$site/tools/Budget")))))
    }
    route("GET", "proveedores/home/dresses") {
        Response(200, mapOf("response" to mapOf("title" to "Tus vestidos", "name" to "Novias 2027", "count" to 2, "url" to "https://web.example/dresses",
            "items" to listOf(mapOf("id" to "d1", "image" to "https://img.example/d1.jpg", "url" to "https://web.example/dresses/d1", "selected" to true),
                mapOf("id" to "d2", "image" to "https://img.example/d2.jpg", "url" to "https://web.example/dresses/d2", "selected" to false)))))
    }
    route("GET", "proveedores/home/review-vendor") {
        Response(200, mapOf("title" to "Opiná de tus proveedores", "subtitleFormat" to "%s de %s opinados", "firstCount" to 1, "secondCount" to 2,
            "imageUrl" to "https://img.example/review-vendor.jpg", "description" to "Ayudá a otras parejas.", "highlightText" to "¿Cómo fue Foto Sur", "buttonText" to "Opinar", "buttonUrl" to "$site/tools/Reviews"))
    }
    route("GET", "proveedores/home/vendor-team") {
        val team = listOf(mapOf("name" to "Foto Sur", "categoryId" to "1", "categoryDescription" to "Fotografía", "canAdd" to false),
            mapOf("name" to "", "categoryId" to "2", "categoryDescription" to "Salones", "canAdd" to true))
        Response(200, mapOf("response" to mapOf("title" to "Tu equipo", "hiredVendors" to team.count { !(it["canAdd"] as Boolean) }, "totalVendors" to team.size,
            "button" to mapOf("title" to "Ver proveedores", "url" to "$site/proveedores"), "items" to team, "trackingParams" to show)))
    }
}
