package net.wellavik.launcher.presentation.screens.providers.commons.model

/**
 * A link of the directory shown as a button; it is shown only with a title and a URL.
 */
data class DirectoryLink(val title: String? = null, val counter: String? = null, val url: String? = null) {
    val isValid: Boolean get() = !title.isNullOrEmpty() && !url.isNullOrEmpty()
}
