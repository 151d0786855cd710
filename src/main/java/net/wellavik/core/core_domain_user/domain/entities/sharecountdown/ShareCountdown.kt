/*
 * Holds the content for a shareable countdown: title, description, image URL, an optional button
 * and tracking data kept as raw Gson JSON elements.
 */
package net.wellavik.core.core_domain_user.domain.entities.sharecountdown

import com.google.gson.JsonElement

class ShareCountdown(
    val title: String?,
    val description: String?,
    val countdownImageUrl: String?,
    val button: Button?,
    val trackingInfo: JsonElement?
) {

    class Button(
        val title: String?,
        val trackingParams: JsonElement?
    )

}
