package net.wellavik.libraries.lib_design_system.classes

/**
 * Where a component takes its image from.
 */
sealed class ImageSource {
    /** A drawable of the app, by resource name; null shows none. */
    class Icon(val icon: String?) : ImageSource()
}
