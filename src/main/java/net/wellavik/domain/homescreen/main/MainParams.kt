package net.wellavik.domain.homescreen.main

/**
 * The query every main call sends, to which each call adds its own values.
 */
class MainParams(private val defaults: Map<String, String> = emptyMap()) {
    fun with(params: Map<String, String>): Map<String, String> = defaults + params
}
