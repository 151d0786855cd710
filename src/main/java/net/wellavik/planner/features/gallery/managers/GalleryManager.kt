/*
 * Declares the contract for receiving Base64-encoded gallery messages and exposing the parsed
 * configuration.
 */
package net.wellavik.planner.features.gallery.managers

import android.app.Activity
import net.wellavik.planner.features.gallery.models.GalleryConfig

interface GalleryManager {
    val config: GalleryConfig?
    val isExtended: Boolean
    fun dispatchData(type: String?, base64: String?, activity: Activity)
}
