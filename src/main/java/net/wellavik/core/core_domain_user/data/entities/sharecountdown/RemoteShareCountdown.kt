/*
 * Share countdown content: texts, image URL and a button, with tracking data left as untyped
 * JsonElement trees.
 */
package net.wellavik.core.core_domain_user.data.entities.sharecountdown

import com.google.gson.JsonElement

class RemoteShareCountdown(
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
