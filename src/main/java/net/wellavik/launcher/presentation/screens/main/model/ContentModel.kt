package net.wellavik.launcher.presentation.screens.main.model

/** The content the main screen shows once loaded. */
enum class ContentModel {
    DEFAULT
}
