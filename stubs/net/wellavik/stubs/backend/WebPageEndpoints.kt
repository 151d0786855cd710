package net.wellavik.stubs.backend

import net.wellavik.stubs.backend.BackendStub.Response

/**
 * Stand-in for the web site's pages that the app's links open (the planner tools, the vendors
 * directory and the articles): the app checks a link with a HEAD request before it routes it, and a web tab loads it.
 */
fun BackendStub.webPageEndpoints() {
    for (path in listOf("tools/{page}", "proveedores", "proveedores/{section}", "articulos", "articulos/{article}", "miperfil")) {
        route("HEAD", path) { Response(200) }
        route("GET", path) { request -> Response(200, "<html><body>${request.path}</body></html>") }
    }
}
