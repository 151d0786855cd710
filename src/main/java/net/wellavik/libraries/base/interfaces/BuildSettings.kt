package net.wellavik.libraries.base.interfaces

/**
 * Settings of the build the app runs as.
 */
interface BuildSettings {
    fun getWebUrl(): String
}
