package net.wellavik.planner.features.gallery.models

import org.json.JSONObject

/**
 * The settings of an extended gallery (a vendor's): analytics, the contact button that loads url
 * in the web view, the call button, and the data sent with each slide's tracking.
 */
data class GalleryConfig(
    val isTrackingEnabled: Boolean,
    val url: String,
    val buttonText: String,
    val isActionsEnabled: Boolean,
    val phone: String,
    val trackingLabel: String,
    val trackingPath: String,
    val trackingId: Int,
    val trackingData: JSONObject?
)
