package net.wellavik.libraries.constants

/**
 * Values the native screens hand to the web data layer.
 */
object DataLayer {
    /** The content group of the auth screens that a web form can prefill. */
    val AUTH_PREPOPULATION_CUSTOM_DIMENSION = mapOf("contentGroup" to "auth-prepopulation")
}
