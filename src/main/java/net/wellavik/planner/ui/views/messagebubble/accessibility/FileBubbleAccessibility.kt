/*
 * Builds a spoken description for a file bubble from the file name, a status and the delivery
 * time, and sets it on the bubble view. It is declared as an extension inside an interface, so it
 * can be called on a FileBubbleView from any class that implements the interface.
 */
package net.wellavik.planner.ui.views.messagebubble.accessibility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.wellavik.libraries.accessibility.extensions.configureAccessibility
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.views.messagebubble.FileBubbleView

interface FileBubbleAccessibility {
    fun FileBubbleView.prepareFileBubbleAccessibility(
        fileName: String,
        deleted: Boolean,
        reaction: String?,
        deliveredAt: Long
    ) {
        binding.bubble.apply {
            contentDescription = resources.getString(
                Strings.fileBubbleContentDescription,
                fileName,
                if (deleted) {
                    resources.getString(Strings.messageDeleted)
                } else {
                    // A null reaction and an empty reaction both fall back to the no-reaction
                    // string, so this part of the description is never blank.
                    reaction?.takeIf { it.isNotEmpty() } ?: resources.getString(Strings.noReaction)
                },
                SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault())
                    .format(Date(deliveredAt))
            )
            configureAccessibility(role = true, clickable = false)
        }
    }
}
