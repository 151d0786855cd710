/*
 * Builds a fixed catalog in memory and registers routes over it on the BackendStub it extends. The
 * catalog has two groups, four sectors, four cities and 48 vendors derived from their number:
 * vendor 5, for example, gets sector 5 % 4 = 1 (Catering), the name "Catering Luna 5", city 5 / 2
 * % 4 = 2 (Córdoba) and no faqs. The vendor routes share one filter, matches, which reads the
 * query parameters, and one pager, listing, which takes 10 items from (page - 1) * 10. Favourites
 * are kept per UC cookie value, so a favourites request without that cookie gets 401. The entries
 * added to BackendStub's categoryVendors map are what proveedores/vendors/search reads back.
 */
package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * The vendors directory part of the stand-in backend: categories (groups and their sectors),
 * search suggestions, vendor listings by sector, group, city, name, extended filters and listing
 * URL or category page of the web catalog (pages of 10), the vendor search of a category by name,
 * the filter groups of a search and its expanded filters (services), the cities of the country, the
 * vendors' pages on the web site (the rows' links), and the favourites and conversations of the
 * logged-in user (a request is logged in when it carries a UC cookie).
 */
fun BackendStub.vendorEndpoints() {
    class Sector(val id: String, val groupId: String, val title: String, val slug: String)
    class City(val townId: String, val townName: String, val regionId: String, val regionName: String)
    class Vendor(val id: String, val name: String, val sectorId: String, val city: City, val faqs: List<String>)

    val groups = mapOf("1" to "Banquete", "2" to "Novia y complementos")
    val sectors = listOf(
        Sector("10", "1", "Salones", "salones"), Sector("11", "1", "Catering", "catering"),
        Sector("20", "2", "Vestidos de novia", "vestidos"), Sector("21", "2", "Fotógrafos", "fotografos")
    )
    val cities = listOf(
        City("100", "Buenos Aires", "1", "Capital Federal"), City("101", "Bahía Blanca", "2", "Buenos Aires"),
        City("102", "Córdoba", "3", "Córdoba"), City("103", "Rosario", "4", "Santa Fe")
    )
    val vendors = (1..48).map { n ->
        val sector = sectors[n % sectors.size]
        Vendor("$n", "${sector.title} ${if (n % 5 == 0) "Luna" else "Sol"} $n", sector.id, cities[n / 2 % cities.size],
            listOfNotNull("garden".takeIf { n % 2 == 0 }, "parking".takeIf { n % 3 == 0 }))
    }
    val favourites = mutableMapOf<String, MutableList<String>>()
    val conversations = listOf("3" to "Muchas gracias por tu consulta", "7" to "Te enviamos el presupuesto")

    fun user(request: BackendStub.Request): String? = request.headers.entries
        .filter { it.key.equals("Cookie", true) }.flatMap { it.value }
        .firstNotNullOfOrNull { Regex("(?:^|;\\s*)UC=([^;]+)").find(it)?.groupValues?.get(1) }
    fun sectorOf(v: Vendor) = sectors.first { it.id == v.sectorId }
    fun cityJson(c: City) = mapOf("townId" to c.townId, "townName" to c.townName, "regionId" to c.regionId, "regionName" to c.regionName, "clickable" to true)
    /** A vendor's page on the web site, under its sector's. */
    fun vendorPage(v: Vendor) = "$site/${sectorOf(v).slug}/${v.id}"
    fun vendorJson(v: Vendor, userId: String?) = mapOf(
        "companyId" to v.id, "companyName" to v.name, "categoryName" to sectorOf(v).title, "townName" to v.city.townName,
        "provinceName" to v.city.regionName, "mainPhoto" to "${url}photos/${v.id}.jpg", "url" to vendorPage(v),
        "isFavorite" to (favourites[userId]?.contains(v.id) == true), "favoriteCategoryId" to v.sectorId
    )
    fun link(title: String, path: String) = mapOf("title" to title, "url" to "$site/$path")

    /** One page of the vendors that pass [accept], with the page's metadata. */
    fun listing(request: BackendStub.Request, page: Int, accept: (Vendor) -> Boolean): Response {
        val sector = sectors.firstOrNull { it.id == request.query("id_sector") }
        val groupId = sector?.groupId ?: request.query("id_grupo")
        val town = cities.firstOrNull { it.townId == request.query("id_poblacion") }
        val found = vendors.filter(accept)
        return Response(200, mapOf(
            "pageTitle" to (sector?.title ?: groups[groupId] ?: "Proveedores"), "totalItems" to found.size,
            "sectorId" to sector?.id, "groupId" to groupId, "isBroadSearch" to (request.query("mode") == "4"),
            "items" to found.drop((page - 1) * 10).take(10).map { vendorJson(it, user(request)) },
            "spotlight" to mapOf("items" to found.take(2).map { vendorJson(it, user(request)) }),
            "banner" to mapOf("title" to "Pedí presupuesto a varios proveedores", "icon" to "info", "link" to link("Ver más", "proveedores")),
            "location" to town?.let { cityJson(it) }, "townName" to town?.townName, "regionName" to town?.regionName,
            "geoPreferencesId" to town?.townId
        ))
    }
    fun BackendStub.Request.matches(v: Vendor): Boolean {
        val sector = sectorOf(v)
        // An empty parameter (id_sector= of a whole group's list) is no condition.
        return (query("id_sector").isNullOrEmpty() || query("id_sector") == sector.id) &&
            (query("id_grupo").isNullOrEmpty() || query("id_grupo") == sector.groupId) &&
            (query("id_poblacion").isNullOrEmpty() || query("id_poblacion") == v.city.townId) &&
            (query("id_provincia").isNullOrEmpty() || query("id_provincia") == v.city.regionId) &&
            (query("keyword").isNullOrEmpty() || v.name.contains(query("keyword")!!, true))
    }

    route("GET", "directory/categories") {
        Response(200, mapOf("trackingInfo" to null, "items" to groups.map { (id, title) ->
            mapOf("id" to id, "groupId" to id, "title" to title, "thumb" to "${url}groups/$id.jpg", "highlighted" to (id == "1"),
                "subCategories" to sectors.filter { it.groupId == id }.map { mapOf("groupId" to id, "sectorId" to it.id, "title" to it.title, "highlighted" to false) })
        }))
    }
    route("GET", "directory/suggests") { request ->
        val query = request.query("query").orEmpty()
        val found = if (query.isBlank()) emptyList() else
            groups.filterValues { it.contains(query, true) }.map { (id, title) ->
                mapOf("type" to "group", "display" to title, "id" to id, "groupId" to id, "url" to "${url}listing/group-$id")
            } + sectors.filter { it.title.contains(query, true) }.map {
                mapOf("type" to "sector", "display" to it.title, "id" to it.id, "groupId" to it.groupId, "sectorId" to it.id, "url" to "${url}listing/${it.slug}")
            }
        Response(200, mapOf("items" to found))
    }
    route("GET", "directory/vendors") { request ->
        listing(request, request.query("page")?.toIntOrNull() ?: 1) { request.matches(it) }
    }
    route("POST", "directory/vendors") { request ->
        val faqs = request.form()["faqs[]"].orEmpty()
        listing(request, request.query("page")?.toIntOrNull() ?: 1) { request.matches(it) && it.faqs.containsAll(faqs) }
    }
    // A category's page of the web catalog, as the app reads it natively, is its listing.
    for (path in listOf("listing/{slug}", "proveedores/{slug}")) route("GET", path) { request ->
        val sector = sectors.firstOrNull { it.slug == request.pathParams["slug"] } ?: return@route Response(404)
        listing(request, request.query("page")?.toIntOrNull() ?: 1) { it.sectorId == sector.id }
    }
    // A vendor's page, as the app checks it before opening it and a web tab loads it.
    for (sector in sectors) for (method in listOf("HEAD", "GET")) route(method, "${sector.slug}/{vendor}") { request ->
        if (vendors.any { it.id == request.pathParams["vendor"] && it.sectorId == sector.id }) Response(200, "<html><body>${request.path}</body></html>") else Response(404)
    }
    route("GET", "directory/vendors/byName") { request ->
        val name = request.query("name").orEmpty()
        Response(200, mapOf("items" to vendors.filter {
            (request.query("sectorId") == null || it.sectorId == request.query("sectorId")) && it.name.contains(name, true)
        }.map { vendorJson(it, user(request)) }))
    }
    // The vendor search of a category by name, on the vendors base the app calls: the venues (3 for
    // the home's venue search, 20 for a task's, as TaskEndpoints serves it) and the photographers (21).
    val venues = listOf(
        mapOf("companyId" to "501", "name" to "Salón Las Flores", "rate" to 470, "url" to "https://vendors.example/501"),
        mapOf("companyId" to "502", "name" to "Quinta del Sol", "rate" to 420, "url" to "https://vendors.example/502")
    )
    categoryVendors += mapOf(
        3 to venues, 20 to venues,
        21 to vendors.filter { it.sectorId == "21" }.map { mapOf("companyId" to it.id, "name" to it.name, "url" to vendorPage(it)) }
    )
    route("GET", "proveedores/vendors/search") { request ->
        val query = request.query("query").orEmpty()
        val found = categoryVendors[request.query("categoryId")?.toIntOrNull()].orEmpty()
        Response(200, found.filter { query.isNotBlank() && it.getValue("name").toString().contains(query, ignoreCase = true) })
    }
    route("GET", "directory/filters") { request ->
        val groupId = sectors.firstOrNull { it.id == request.query("sectorId") }?.groupId ?: request.query("groupId")
        val inPlace = vendors.filter { v ->
            (request.query("townId") == null || request.query("townId") == v.city.townId) &&
                (request.query("regionId") == null || request.query("regionId") == v.city.regionId)
        }
        Response(200, mapOf("trackingInfo" to null, "item" to groups.filterKeys { groupId == null || it == groupId }.map { (id, title) ->
            val filters = sectors.filter { it.groupId == id }.map { s ->
                mapOf("name" to s.title, "groupId" to id, "sectorId" to s.id, "count" to inPlace.count { it.sectorId == s.id })
            }
            mapOf("name" to title, "groupId" to id, "count" to filters.sumOf { it["count"] as Int }, "items" to filters)
        }))
    }
    // Also under the vendors base that the home calls and the expanded filters use.
    for (path in listOf("directory/filters/extended", "proveedores/directory/filters/extended")) route("GET", path) { request ->
        val found = vendors.filter { request.matches(it) }
        val faqs = listOf("garden" to "Jardín", "parking" to "Estacionamiento").map { (id, name) ->
            mapOf("name" to name, "groupId" to "faqs", "sectorId" to id, "count" to found.count { id in it.faqs })
        }
        Response(200, mapOf("trackingInfo" to null, "results" to mapOf("items" to listOf(
            mapOf("name" to "Servicios", "groupId" to "faqs", "count" to found.size, "items" to faqs)
        ))))
    }
    route("GET", "directory/cities") { request ->
        val query = request.query("query").orEmpty()
        Response(200, mapOf("items" to cities.filter { it.townName.startsWith(query, true) }.map { cityJson(it) }))
    }
    route("GET", "directory/favourites") { request ->
        val saved = favourites[user(request) ?: return@route Response(401)].orEmpty().map { id -> vendors.first { it.id == id } }
        Response(200, mapOf(
            "isValidResponse" to true, "sectionTitle" to "Tus proveedores favoritos", "totalItems" to saved.size,
            "button" to link("Buscar proveedores", "proveedores"),
            "items" to saved.map { mapOf("id" to it.id, "name" to it.name, "categoryName" to sectorOf(it).title, "imageUrl" to "${url}photos/${it.id}.jpg", "url" to vendorPage(it)) }
        ))
    }
    route("POST", "directory/favourites") { request ->
        val userId = user(request) ?: return@route Response(401)
        val vendorId = request.form()["vendorId"]?.firstOrNull()
        if (vendors.none { it.id == vendorId }) return@route Response(404)
        favourites.getOrPut(userId) { mutableListOf() }.apply { if (vendorId !in this) add(vendorId!!) }
        Response(200, true)
    }
    route("GET", "directory/messages") { request ->
        val items = if (user(request) == null) emptyList() else conversations.map { (id, text) ->
            val vendor = vendors.first { it.id == id }
            mapOf("id" to id, "title" to vendor.name, "description" to text, "imageUrl" to "${url}photos/$id.jpg", "link" to "$site/tools/MessagesRead?authsolic=$id")
        }
        Response(200, mapOf(
            "isValidResponse" to true, "hasMessages" to items.isNotEmpty(), "sectionTitle" to "Tus mensajes",
            "button" to link("Ir a la bandeja", "tools/Messages"), "items" to items,
            "hasPendingMessages" to false, "pendingMessages" to null
        ))
    }
}
