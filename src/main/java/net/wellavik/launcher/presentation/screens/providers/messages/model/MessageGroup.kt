package net.wellavik.launcher.presentation.screens.providers.messages.model

import com.google.gson.annotations.SerializedName
import net.wellavik.launcher.models.Link

/**
 * The user's conversations with vendors, and the notice of messages still pending.
 */
data class MessageGroup(
    @SerializedName("isValidResponse") private val validResponse: Boolean = false,
    val hasMessages: Boolean = false,
    val sectionTitle: String? = null,
    val button: Link? = null,
    val items: List<Message>? = null,
    val hasPendingMessages: Boolean? = null,
    val pendingMessages: PendingMessages? = null
) {
    fun isValidResponse(): Boolean = validResponse

    data class PendingMessages(val title: String? = null, val link: String? = null)

    /**
     * A conversation, or the header (firstItemFormated) or footer row built around them.
     */
    data class Message(
        val id: String? = null,
        val title: String? = null,
        val description: String? = null,
        val imageUrl: String? = null,
        val firstItemFormated: String? = null,
        val buttonTitle: String? = null,
        val link: String? = null
    )
}
