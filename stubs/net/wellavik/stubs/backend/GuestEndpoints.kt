package net.wellavik.stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import net.wellavik.stubs.backend.BackendStub.Request
import net.wellavik.stubs.backend.BackendStub.Response

/**
 * The guest list part of the stand-in backend (guestlist/... and the guest layer's tools/...):
 * guests (pending ones included) and who comes with whom, groups, events with their guests'
 * attendance, lists, menus and tables, the RSVP invitation, its templates and cover, and whether
 * home asks for the guest count. Attendance: 0 pending, 1 confirmed, 2 declined.
 */
fun BackendStub.guestEndpoints() {
    class Guest(val id: Int, var name: String, var email: String?, var groupId: Int?, var pending: Boolean = false) {
        var parentGuestId: Int? = null
        val events = mutableMapOf<Int, Int>()
    }
    class Event(val id: Int, var title: String, var trackMeals: Boolean, var seatingChart: Boolean)
    class Part(val id: Int, val eventId: Int, var title: String, var size: Int = 0, var type: String = "", var customType: Int? = null) {
        val guestIds = mutableSetOf<Int>()
    }

    var nextId = 100
    val groups = mutableMapOf(1 to "Familia", 2 to "Amigos")
    val events = mutableMapOf(1 to Event(1, "Ceremonia", true, true))
    val guests = listOf(Guest(1, "Ana", "ana@x.ar", 1), Guest(2, "Juan", null, 2), Guest(3, "Lola", "lola@x.ar", null, pending = true), Guest(5, "Pedro", null, 2, pending = true),
        Guest(4, "Tomás", null, 1)).associateBy { it.id }.toMutableMap()
    guests.getValue(4).parentGuestId = 1
    listOf(1, 2, 4).forEach { guests.getValue(it).events[1] = 0 }
    val lists = mutableMapOf<Int, Part>()
    val menus = mutableMapOf<Int, Part>()
    val tables = mutableMapOf<Int, Part>()
    val templates = mutableMapOf<Int, Map<String, Any?>>()
    val sent = mutableListOf<JsonElement>()
    var cover: String? = null
    var guestCount = 0
    val tracking = mapOf("javascript" to "trackPTrafico('guestlist');")

    fun ok(value: Any?) = Response(200, mapOf("response" to value))
    fun Request.id(name: String) = pathParams.getValue(name).toInt()
    fun Request.ids(field: String = "ids") = form()[field]?.firstOrNull().orEmpty().split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }
    fun Request.field(name: String) = form()[name]?.firstOrNull()
    fun guestJson(g: Guest, eventId: Int? = null) = mapOf(
        "id" to g.id, "name" to g.name, "email" to g.email, "groupId" to g.groupId, "parentGuestId" to g.parentGuestId,
        "status" to eventId?.let { g.events[it] }
    )
    fun infoJson(g: Guest) = mapOf(
        "id" to g.id, "name" to g.name, "email" to g.email, "groupId" to g.groupId, "eventIds" to g.events.keys.toList(),
        "relatedGuestIds" to guests.values.filter { it.parentGuestId == g.id }.map { it.id }
    )
    fun eventJson(e: Event) = mapOf("id" to e.id, "title" to e.title, "trackMeals" to e.trackMeals, "seatingChart" to e.seatingChart, "trackingInfo" to tracking)
    fun partJson(p: Part) = mapOf("id" to p.id, "title" to p.title, "name" to p.title, "type" to p.type, "size" to p.size, "customType" to p.customType, "guestIds" to p.guestIds.toList())
    fun listed() = guests.values.filter { !it.pending }
    /** Saves a guest from its JSON input; relatedGuestIds become exactly the guests who come with it. */
    fun save(g: Guest, input: JsonElement): Response {
        val o = input.asJsonObject
        val name = o["name"]?.takeUnless { it.isJsonNull }?.asString
        if (name.isNullOrBlank()) return Response(400, mapOf("error" to "name"))
        g.name = name
        g.email = o["email"]?.takeUnless { it.isJsonNull }?.asString
        g.groupId = o["groupId"]?.takeUnless { it.isJsonNull }?.asInt?.takeIf { it in groups }
        o["eventIds"]?.takeUnless { it.isJsonNull }?.asJsonArray?.map { it.asInt }?.filter { it in events }?.let { ids ->
            g.events.keys.retainAll(ids.toSet())
            ids.forEach { g.events.putIfAbsent(it, 0) }
        }
        o["relatedGuestIds"]?.takeUnless { it.isJsonNull }?.asJsonArray?.map { it.asInt }?.let { related ->
            guests.values.forEach { if (it.id in related && it.id != g.id) it.parentGuestId = g.id else if (it.parentGuestId == g.id) it.parentGuestId = null }
        }
        guests[g.id] = g
        return ok(infoJson(g))
    }
    fun removeFromEvent(guestId: Int, eventId: Int) {
        guests[guestId]?.events?.remove(eventId)
        (lists.values + menus.values + tables.values).filter { it.eventId == eventId }.forEach { it.guestIds.remove(guestId) }
    }
    /** Moves guests of the event into one of its lists, menus or tables, out of the others of the same kind. */
    fun assign(parts: Map<Int, Part>, r: Request, id: String): Response {
        val part = parts[r.id(id)]?.takeIf { it.eventId == r.id("eventId") } ?: return Response(404)
        val ids = r.ids()
        if (ids.any { guests[it]?.events?.containsKey(part.eventId) != true }) return Response(400, mapOf("error" to "guest not in event"))
        if (parts === tables && (part.guestIds + ids).size > part.size) return Response(400, mapOf("error" to "table full"))
        parts.values.filter { it.eventId == part.eventId }.forEach { it.guestIds.removeAll(ids.toSet()) }
        part.guestIds += ids
        return Response(204)
    }
    fun eventOf(r: Request, name: String) = events[r.id(name)]

    // guests
    route("GET", "guestlist/home") {
        ok(mapOf("guestList" to listed().map { guestJson(it) }, "groupList" to groups.map { (id, name) -> mapOf("id" to id, "name" to name) },
            "eventList" to events.values.map { eventJson(it) }, "banner" to guests.values.count { it.pending }.takeIf { it > 0 }?.let { mapOf("pendingNumber" to it, "title" to "invitados esperan tu confirmación") }, "showOnboarding" to true, "trackingInfo" to tracking))
    }
    route("GET", "guestlist/pendingGuests") { ok(mapOf("guests" to guests.values.filter { it.pending }.map { guestJson(it) }, "trackingInfo" to tracking)) }
    route("GET", "guestlist/guest/form") { r ->
        val guest = r.query("guestId")?.toInt()?.let { guests[it] ?: return@route Response(404) }
        ok(mapOf("guest" to guest?.let { infoJson(it) }, "groups" to groups.map { (id, name) -> mapOf("id" to id, "name" to name) },
            "events" to events.values.map { eventJson(it) }))
    }
    route("GET", "guestlist/guest/search") { r ->
        val term = r.query("term").orEmpty().lowercase()
        ok(listed().filter { term.isNotEmpty() && it.name.lowercase().contains(term) }.map { guestJson(it) })
    }
    route("POST", "guestlist/guest") { r -> save(Guest(nextId++, "", null, null), r.json()) }
    route("PUT", "guestlist/guest/confirm") { r ->
        val ids = r.ids()
        if (ids.isEmpty() || ids.any { guests[it]?.pending != true }) Response(404) else Response(204).also { ids.forEach { guests.getValue(it).pending = false } }
    }
    route("PUT", "guestlist/guest/ignore") { r ->
        val ids = r.ids()
        if (ids.isEmpty() || ids.any { guests[it]?.pending != true }) Response(404) else Response(204).also { ids.forEach(guests::remove) }
    }
    route("PUT", "guestlist/guest/{parentGuestId}/unlink") { r ->
        val related = r.ids("guestsToUnlink").map { guests[it] ?: return@route Response(404) }
        if (related.isEmpty() || related.any { it.parentGuestId != r.id("parentGuestId") }) return@route Response(400)
        related.forEach { it.parentGuestId = null }
        Response(204)
    }
    route("PUT", "guestlist/guest/{id}") { r -> save(guests[r.id("id")] ?: return@route Response(404), r.json()) }
    route("DELETE", "guestlist/guest") { r ->
        val ids = r.ids()
        if (ids.isEmpty() || ids.any { it !in guests }) return@route Response(404)
        ids.forEach { id -> events.keys.forEach { removeFromEvent(id, it) }; guests.remove(id) }
        guests.values.filter { it.parentGuestId in ids }.forEach { it.parentGuestId = null }
        Response(204)
    }
    route("POST", "guestlist/import") { r ->
        val input = runCatching { JsonParser.parseString(r.field("guests")).asJsonArray }.getOrNull()
        if (input == null || input.size() == 0) return@route Response(400)
        val created = input.map { save(Guest(nextId++, "", null, null), it) }
        if (created.any { it.code != 200 }) Response(400) else Response(204)
    }
    // groups
    route("POST", "guestlist/group") { r ->
        val name = r.field("name")?.takeIf { it.isNotBlank() } ?: return@route Response(400)
        val id = nextId++
        groups[id] = name
        ok(mapOf("id" to id, "name" to name))
    }
    route("PUT", "guestlist/group/{idGroup}/guests") { r ->
        val id = r.id("idGroup")
        if (id !in groups || r.ids().any { it !in guests }) return@route Response(404)
        r.ids().forEach { guests.getValue(it).groupId = id }
        Response(204)
    }
    route("PUT", "guestlist/group/{id}") { r ->
        val id = r.id("id")
        if (id !in groups) return@route Response(404)
        groups[id] = r.field("name")?.takeIf { it.isNotBlank() } ?: return@route Response(400)
        ok(mapOf("id" to id, "name" to groups[id]))
    }
    route("DELETE", "guestlist/group/{id}") { r ->
        val id = r.id("id")
        if (groups.remove(id) == null) return@route Response(404)
        guests.values.filter { it.groupId == id }.forEach { it.groupId = null }
        Response(204)
    }
    // events
    route("GET", "guestlist/event/form") { ok(mapOf("title" to "", "trackMeals" to false, "seatingChart" to false, "trackingInfo" to tracking)) }
    route("POST", "guestlist/event") { r ->
        val title = r.field("title")?.takeIf { it.isNotBlank() } ?: return@route Response(400)
        val id = nextId++
        events[id] = Event(id, title, r.field("trackMeals") == "1", r.field("seatingChart") == "1")
        ok(id)
    }
    route("GET", "guestlist/event/{id}") { r ->
        val e = eventOf(r, "id") ?: return@route Response(404)
        ok(eventJson(e) + mapOf("guests" to listed().filter { e.id in it.events }.map { guestJson(it, e.id) },
            "lists" to lists.values.filter { it.eventId == e.id }.map { partJson(it) },
            "menus" to menus.values.filter { it.eventId == e.id }.map { partJson(it) }))
    }
    route("PUT", "guestlist/event/{id}") { r ->
        val e = eventOf(r, "id") ?: return@route Response(404)
        e.title = r.field("title")?.takeIf { it.isNotBlank() } ?: return@route Response(400)
        e.trackMeals = r.field("trackMeals") == "1"
        e.seatingChart = r.field("seatingChart") == "1"
        Response(204)
    }
    route("DELETE", "guestlist/event/{id}") { r ->
        val id = r.id("id")
        if (events.remove(id) == null) return@route Response(404)
        guests.values.forEach { it.events.remove(id) }
        listOf(lists, menus, tables).forEach { parts -> parts.values.removeAll { it.eventId == id } }
        Response(204)
    }
    route("GET", "guestlist/event/{id}/form") { r -> eventOf(r, "id")?.let { ok(eventJson(it)) } ?: Response(404) }
    route("GET", "guestlist/event/{id}/analytics") { r ->
        val e = eventOf(r, "id") ?: return@route Response(404)
        val invited = listed().filter { e.id in it.events }
        fun count(status: Int) = invited.count { it.events[e.id] == status }
        ok(mapOf(
            "title" to e.title, "iconUrl" to "", "trackingInfo" to tracking,
            "attendanceInfo" to mapOf("confirmed" to count(1), "declined" to count(2), "pending" to count(0), "total" to invited.size),
            "guestStatsInfo" to mapOf("items" to listOf(mapOf("title" to "withEmail", "count" to invited.count { it.email != null }))),
            "menuInfo" to mapOf("items" to menus.values.filter { it.eventId == e.id }.map { mapOf("title" to it.title, "count" to it.guestIds.size) }),
            "groupsInfo" to mapOf("items" to groups.map { (id, name) -> mapOf("title" to name, "count" to invited.count { it.groupId == id }) })
        ))
    }
    route("GET", "guestlist/event/{id}/guests") { r ->
        val e = eventOf(r, "id") ?: return@route Response(404)
        ok(mapOf("guests" to listed().filter { e.id !in it.events }.map { guestJson(it) }))
    }
    route("PUT", "guestlist/event/{id}/guests") { r ->
        val e = eventOf(r, "id") ?: return@route Response(404)
        if (r.ids().any { it !in guests }) return@route Response(404)
        r.ids().forEach { guests.getValue(it).events.putIfAbsent(e.id, 0) }
        Response(204)
    }
    route("PUT", "guestlist/event/{eventId}/remove") { r ->
        val e = eventOf(r, "eventId") ?: return@route Response(404)
        r.ids("guestIds").forEach { removeFromEvent(it, e.id) }
        Response(204)
    }
    route("PUT", "guestlist/event/{eventId}/status") { r ->
        val e = eventOf(r, "eventId") ?: return@route Response(404)
        val status = r.field("status")?.toIntOrNull()?.takeIf { it in 0..2 } ?: return@route Response(400)
        val invited = r.ids("guestIds").map { guests[it]?.takeIf { g -> e.id in g.events } ?: return@route Response(404) }
        invited.forEach { it.events[e.id] = status }
        Response(204)
    }
    // lists and menus
    for ((parts, one, many) in listOf(Triple(lists, "list", "lists"), Triple(menus, "menu", "menus"))) {
        val idName = if (one == "list") "idList" else "idMenu"
        route("GET", "guestlist/event/{id}/$many") { r ->
            eventOf(r, "id")?.let { e -> ok(parts.values.filter { it.eventId == e.id }.map { partJson(it) }) } ?: Response(404)
        }
        route("POST", "guestlist/event/{idEvent}/$one") { r ->
            val e = eventOf(r, "idEvent") ?: return@route Response(404)
            val part = Part(nextId++, e.id, r.field("title")?.takeIf { it.isNotBlank() } ?: return@route Response(400))
            parts[part.id] = part
            ok(partJson(part))
        }
        route("PUT", "guestlist/event/{eventId}/$one/{partId}/guests") { r -> assign(parts, r, "partId") }
        route("PUT", "guestlist/event/{idEvent}/$one/{$idName}") { r ->
            val part = parts[r.id(idName)]?.takeIf { it.eventId == r.id("idEvent") } ?: return@route Response(404)
            part.title = r.field("title")?.takeIf { it.isNotBlank() } ?: return@route Response(400)
            ok(partJson(part))
        }
        route("DELETE", "guestlist/event/{idEvent}/$one/{$idName}") { r ->
            if (parts[r.id(idName)]?.eventId != r.id("idEvent")) Response(404) else Response(204).also { parts.remove(r.id(idName)) }
        }
    }
    // tables
    fun Request.table(part: Part): Response? {
        part.type = field("type")?.takeIf { it.isNotBlank() } ?: return Response(400)
        part.title = field("name")?.takeIf { it.isNotBlank() } ?: return Response(400)
        // A generic table (a free name, as a sweets table) takes no seats.
        part.size = field("size")?.toIntOrNull()?.takeIf { (it > 0 || part.type == "generic") && it >= part.guestIds.size } ?: return Response(400)
        part.customType = field("customType")?.toIntOrNull()
        return null
    }
    route("GET", "guestlist/event/{idEvent}/tables") { r ->
        eventOf(r, "idEvent")?.let { e -> ok(tables.values.filter { it.eventId == e.id }.map { partJson(it) }) } ?: Response(404)
    }
    route("POST", "guestlist/event/{idEvent}/table") { r ->
        val e = eventOf(r, "idEvent")?.takeIf { it.seatingChart } ?: return@route Response(404)
        val part = Part(nextId++, e.id, "")
        r.table(part)?.let { return@route it }
        tables[part.id] = part
        ok(partJson(part))
    }
    route("PUT", "guestlist/event/{eventId}/table/{tableId}/guests") { r -> assign(tables, r, "tableId") }
    route("GET", "guestlist/event/{idEvent}/table/{idTable}") { r ->
        val t = tables[r.id("idTable")]?.takeIf { it.eventId == r.id("idEvent") } ?: return@route Response(404)
        ok(mapOf("table" to partJson(t), "guests" to t.guestIds.mapNotNull { guests[it] }.map { guestJson(it, t.eventId) }))
    }
    route("PUT", "guestlist/event/{idEvent}/table/{idTable}") { r ->
        val t = tables[r.id("idTable")]?.takeIf { it.eventId == r.id("idEvent") } ?: return@route Response(404)
        r.table(t) ?: ok(partJson(t))
    }
    route("DELETE", "guestlist/event/{idEvent}/table/{idTable}") { r ->
        if (tables[r.id("idTable")]?.eventId != r.id("idEvent")) Response(404) else Response(204).also { tables.remove(r.id("idTable")) }
    }
    // RSVP
    route("GET", "guestlist/rsvp/emailConfirmation") { ok(true) }
    route("GET", "guestlist/rsvp/guest/list") { r ->
        val eventId = r.query("eventId")?.toInt()
        ok(listed().filter { eventId == null || eventId in it.events }.map { guestJson(it, eventId) })
    }
    route("PUT", "guestlist/rsvp/guest/{id}") { r ->
        val g = guests[r.id("id")] ?: return@route Response(404)
        g.email = r.field("email")?.takeIf { it.contains("@") } ?: return@route Response(400)
        Response(204)
    }
    route("GET", "guestlist/rsvp/invitations/info") {
        ok(mapOf("userName" to "Carla", "partnerName" to "Diego", "title" to "¡Nos casamos!", "message" to "", "location" to "",
            "date" to 0, "coverUrl" to cover, "templates" to templates.values.toList()))
    }
    route("POST", "guestlist/rsvp/invitations/message") { r ->
        val o = r.json().asJsonObject
        if (o["message"]?.asString.isNullOrBlank() || o["guestIdList"]?.asJsonArray?.size() ?: 0 == 0) Response(400) else Response(204).also { sent += o }
    }
    route("POST", "guestlist/rsvp/invitations/send") { r ->
        val o = r.json().asJsonObject
        val invited = o["guestIdList"]?.asJsonArray?.map { guests[it.asInt] ?: return@route Response(404) }.orEmpty()
        if (invited.isEmpty() || invited.any { it.email == null } || o["eventId"]?.asInt !in events) Response(400) else Response(204).also { sent += o }
    }
    route("POST", "guestlist/rsvp/invitations/cover") { r ->
        val name = Regex("filename=\"([^\"]+)\"").find(r.body)?.groupValues?.get(1) ?: return@route Response(400)
        cover = "${url}covers/$name"
        ok(mapOf("url" to cover))
    }
    fun saveTemplate(id: Int, r: Request): Response {
        val o = r.json().asJsonObject
        if (o["title"]?.asString.isNullOrBlank()) return Response(400)
        templates[id] = mapOf("id" to id, "title" to o["title"].asString, "message" to o["message"]?.asString, "coverUrl" to o["coverUrl"]?.takeUnless { it.isJsonNull }?.asString)
        return ok(templates[id])
    }
    route("POST", "guestlist/rsvp/invitations/templates") { r -> saveTemplate(nextId++, r) }
    route("PUT", "guestlist/rsvp/invitations/templates/{templateId}") { r ->
        if (r.id("templateId") !in templates) Response(404) else saveTemplate(r.id("templateId"), r)
    }
    route("GET", "guestlist/rsvp/request/form") { ok(mapOf("url" to "${url}rsvp/form", "message" to "Confirmá tu asistencia", "trackingInfo" to tracking)) }
    route("POST", "guestlist/rsvp/weddingWebsite") { r ->
        val userName = r.json().asJsonObject["userName"]?.asString?.takeIf { it.isNotBlank() } ?: return@route Response(400)
        ok(mapOf("url" to "${url}web/${userName.lowercase()}"))
    }
    // guest layer
    route("GET", "tools/guestLayer") { ok(mapOf("show" to guestLayerShown, "guestCount" to guestCount)) }
    route("PUT", "tools/guestLayer") { r ->
        guestCount = r.json().asJsonObject["guestCount"]?.asInt?.takeIf { it > 0 } ?: return@route Response(400)
        guestLayerShown = false
        Response(204)
    }
    route("GET", "tools/showGuestLayerLater") { Response(204).also { guestLayerShown = false } }
}
