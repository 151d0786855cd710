/*
 * Namespace for the vendor link kind; URL is its only value.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors

object VendorItem {
    enum class LinkType { URL }
}
