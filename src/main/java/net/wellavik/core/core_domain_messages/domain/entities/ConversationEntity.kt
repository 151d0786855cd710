/*
 * Plain data classes describing one conversation: its lead, the messages in it, the vendor it is
 * with, and tracking data kept as a raw Gson JsonElement. None of the classes has behaviour, and
 * defaults let callers leave out the lock flags, the identity string and the message list.
 */
package net.wellavik.core.core_domain_messages.domain.entities

import com.google.gson.JsonElement

class ConversationEntity(
    val id: Int,
    val folderId: Int,
    val lead: Lead,
    val locked: Boolean = false,
    val hasDistinctUsers: Boolean = false,
    val whoIAm: String = "",
    val messages: List<Message> = emptyList(),
    val vendor: Vendor?,
    val trackingInfo: JsonElement?
) {

    /**
     * Both dates are Long values, and guestsCount is null when no count is known.
     */
    class Lead(val id: Int, val body: String, val date: Long, val weddingDate: Long, val guestsCount: Int?)

    /**
     * Only body, bodyHtml, date and owner have no default, so every other field may be left out
     * when a message is built.
     */
    class Message(
        val title: String? = null,
        val body: String,
        val bodyHtml: String?,
        val date: Long,
        val read: Boolean = false,
        val owner: Int,
        val conversationId: Int? = null,
        val name: String? = null,
        val attachments: List<AttachmentEntity> = emptyList(),
        val payment: PaymentEntity? = null,
        val avatar: AvatarEntity? = null,
        val senderName: String? = null,
        val url: String? = null
    )

    /**
     * imageUrl is the only non-null text field besides name, while location, phone and url may be
     * null.
     */
    class Vendor(
        val id: Int,
        val name: String,
        val location: String?,
        val reviewRating: Float,
        val reviewCount: Int,
        val phone: String?,
        val url: String?,
        val online: Boolean,
        val status: Int,
        val imageUrl: String
    )
}
