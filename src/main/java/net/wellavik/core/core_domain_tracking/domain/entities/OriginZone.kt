package net.wellavik.core.core_domain_tracking.domain.entities

/**
 * Where in the app a login or sign-up started, sent to the web layer as a section name and a
 * numeric zone id.
 */
enum class OriginZone(val section: String, val id: Int) {
    MENU("menu", 1)
}
