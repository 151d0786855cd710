package net.wellavik.libraries.lib_design_system.classes

/**
 * Colour themes of the design-system components. Components take the theme by its ordinal.
 */
enum class ComponentTheme {
    PRIMARY
}
