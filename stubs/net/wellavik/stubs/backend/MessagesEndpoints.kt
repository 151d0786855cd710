package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * The inbox part of the stand-in backend: mailbox folders, conversations and their messages,
 * read/unread, archive (folder 2) and delete, attachments, payments, friends, the vendor manager's booked flag
 * and the concierge status. Two conversations are there from the start.
 */
fun BackendStub.messagesEndpoints() {
    val inbox = 1
    val archived = 2
    fun message(body: String, owner: Int, read: Boolean, payment: Map<String, Any>? = null) = mutableMapOf<String, Any?>(
        "body" to body, "date" to System.currentTimeMillis(), "read" to read, "owner" to owner,
        "attachments" to listOf<Any>(), "payment" to payment?.toMutableMap()
    )
    fun conversation(id: Int, vendorId: Int, vendor: String, vararg messages: MutableMap<String, Any?>) = mutableMapOf<String, Any?>(
        "id" to id, "folderId" to inbox, "lead" to mapOf("id" to id, "body" to "Hola", "date" to 0, "weddingDate" to 0),
        "vendor" to mutableMapOf<String, Any?>("id" to vendorId, "name" to vendor, "status" to 0, "online" to false, "imageUrl" to ""),
        "messages" to messages.toMutableList(), "whoIAm" to "user", "trackingInfo" to null
    )
    val conversations = mutableMapOf(
        1 to conversation(1, 10, "Flores Ana", message("Hola", 1, true),
            message("Presupuesto", 2, false, mapOf("id" to 5, "token" to "pay-1", "amount" to 300.0, "currency" to "ARS", "status" to 0))),
        2 to conversation(2, 11, "Foto Luz", message("Gracias", 2, true))
    )
    val attachments = mutableMapOf<String, Map<String, Any>>()
    val friends = listOf(mapOf("id" to 7, "name" to "Sofía", "imageUrl" to ""), mapOf("id" to 8, "name" to "Martín", "imageUrl" to ""))

    @Suppress("UNCHECKED_CAST")
    fun messagesOf(c: Map<String, Any?>) = c["messages"] as MutableList<MutableMap<String, Any?>>
    fun unread() = conversations.values.count { c -> messagesOf(c).any { it["read"] == false } }
    fun ids(request: BackendStub.Request) = request.query["ids[]"].orEmpty().map { it.toInt() }
    fun withIds(request: BackendStub.Request, change: (MutableMap<String, Any?>) -> Unit): Response {
        val found = ids(request).map { conversations[it] ?: return Response(404) }
        found.forEach(change)
        return Response(200, mapOf("response" to mapOf("unread" to unread())))
    }

    route("GET", "mailbox/conversations") { request ->
        val folder = request.query("folder")?.toInt()
        val search = request.query("search")?.lowercase()
        val page = request.query("page")?.toInt() ?: 1
        val found = conversations.values.filter { c ->
            (folder == null || c["folderId"] == folder) && (search.isNullOrEmpty() ||
                (c["vendor"] as Map<*, *>)["name"].toString().lowercase().contains(search) ||
                messagesOf(c).any { it["body"].toString().lowercase().contains(search) })
        }
        Response(200, mapOf("response" to mapOf(
            "conversations" to found.drop((page - 1) * 20).take(20), "page" to page,
            "totalPages" to (found.size + 19) / 20, "unread" to unread(),
            "folders" to listOf(mapOf("id" to inbox, "name" to "Recibidos"), mapOf("id" to archived, "name" to "Archivados"))
        )))
    }
    route("GET", "mailbox/conversations/{id}") { request ->
        conversations[request.pathParams.getValue("id").toInt()]?.let { Response(200, mapOf("response" to it)) } ?: Response(404)
    }
    route("POST", "mailbox/conversations/{id}/attachments") { request ->
        if (conversations[request.pathParams.getValue("id").toInt()] == null || request.body.isEmpty()) return@route Response(400)
        val id = "a${attachments.size + 1}"
        attachments[id] = mapOf("id" to id, "name" to "attachment-$id", "url" to "${url}attachments/$id")
        Response(200, mapOf("response" to attachments[id]))
    }
    route("POST", "mailbox/conversations/{id}/messages") { request ->
        val conversation = conversations[request.pathParams.getValue("id").toInt()] ?: return@route Response(404)
        val form = request.form()
        val body = form["body"]?.firstOrNull().orEmpty()
        val attached = form["attachmentIds[]"].orEmpty().map { attachments[it] ?: return@route Response(400) }
        if (body.isBlank() && attached.isEmpty()) return@route Response(400)
        val sent = message(body, 1, true).apply { put("attachments", attached); put("senderName", "me") }
        messagesOf(conversation) += sent
        Response(200, mapOf("response" to sent))
    }
    route("PATCH", "mailbox/conversations/read") { request -> withIds(request) { c -> messagesOf(c).forEach { it["read"] = true } } }
    route("PATCH", "mailbox/conversations/unread") { request -> withIds(request) { c -> messagesOf(c).last()["read"] = false } }
    route("PATCH", "mailbox/conversations/archive") { request -> withIds(request) { it["folderId"] = archived } }
    route("PATCH", "mailbox/conversations/unarchive") { request -> withIds(request) { it["folderId"] = inbox } }
    route("DELETE", "mailbox/conversations") { request ->
        if (ids(request).any { it !in conversations }) Response(404) else Response(204).also { ids(request).forEach(conversations::remove) }
    }
    route("POST", "mailbox/conversations/{id}/updatePayment") { request ->
        val conversation = conversations[request.pathParams.getValue("id").toInt()] ?: return@route Response(404)
        @Suppress("UNCHECKED_CAST")
        val payment = messagesOf(conversation).mapNotNull { it["payment"] as MutableMap<String, Any?>? }
            .firstOrNull { it["token"] == request.query("token") } ?: return@route Response(404)
        payment["status"] = 1
        Response(204)
    }
    route("GET", "mailbox/friends") { Response(200, mapOf("response" to friends)) }
    route("PATCH", "vendormanager/vendors/{id}") { request ->
        val vendorId = request.pathParams.getValue("id").toInt()
        val booked = request.query("booked")?.takeIf { it == "0" || it == "1" } ?: return@route Response(400)
        @Suppress("UNCHECKED_CAST")
        val vendors = conversations.values.map { it["vendor"] as MutableMap<String, Any?> }.filter { it["id"] == vendorId }
        vendors.forEach { it["status"] = booked.toInt() }
        // A vendor of a category's search, booked, is the hired vendor of that category; unbooked, no longer.
        val hired = categoryVendors.mapNotNull { (category, found) -> found.firstOrNull { it["companyId"] == "$vendorId" }?.let { category to it } }
        hired.forEach { (category, vendor) -> if (booked == "1") hiredVendors[category] = vendor else hiredVendors.remove(category) }
        Response(if (vendors.isEmpty() && hired.isEmpty()) 404 else 204)
    }
    route("GET", "concierge/status") { request ->
        val type = request.query("type")
        if (type !in listOf("user", "anonymous") || request.query("id").isNullOrEmpty()) return@route Response(400)
        Response(200, mapOf("response" to mapOf(
            "enabled" to true, "visible" to !request.query("sessionId").isNullOrEmpty(), "unreadCount" to unread(),
            "pendingCount" to 0, "blocked" to false, "active" to (type == "user")
        )))
    }
}
