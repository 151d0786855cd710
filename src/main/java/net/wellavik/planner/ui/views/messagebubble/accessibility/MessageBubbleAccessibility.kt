/*
 * Composes a spoken description for a text message bubble from the message, a status and the
 * delivery time, then applies it to the bubble. The description is computed into a local first and
 * assigned before configureAccessibility is called on the same view.
 */
package net.wellavik.planner.ui.views.messagebubble.accessibility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.wellavik.libraries.accessibility.extensions.configureAccessibility
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.views.messagebubble.MessageBubbleView

interface MessageBubbleAccessibility {
    fun MessageBubbleView.prepareMessageBubbleAccessibility(
        message: String,
        deleted: Boolean,
        reaction: String?,
        deliveredAt: Long
    ) {
        val contentDescription = resources.getString(
            Strings.messageBubbleContentDescription,
            message,
            if (deleted) {
                // When the message is deleted, the deleted text takes the status slot and any
                // reaction is ignored.
                resources.getString(Strings.messageDeleted)
            } else {
                reaction?.takeIf { it.isNotEmpty() } ?: resources.getString(Strings.noReaction)
            },
            SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault())
                .format(Date(deliveredAt))
        )
        binding.bubble.contentDescription = contentDescription
        binding.bubble.configureAccessibility(role = true, clickable = false)
    }
}
