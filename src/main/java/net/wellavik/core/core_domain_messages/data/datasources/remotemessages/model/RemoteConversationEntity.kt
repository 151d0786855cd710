/*
 * Models a conversation as read from the remote mailbox service, with nested classes for the lead,
 * each message and the vendor. Every property is nullable, so a field missing from the payload
 * ends up null and callers must check before use. trackingInfo stays a raw Gson JsonElement, so
 * its shape is left to whoever reads it.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model

import com.google.gson.JsonElement

class RemoteConversationEntity(
    val id: Int? = null,

    val folderId: Int? = null,

    val lead: Lead? = null,

    val messages: List<Message>? = null,

    val vendor: Vendor? = null,

    val locked: Boolean? = null,

    val hasDistinctUsers: Boolean? = null,

    val whoIAm: String? = null,

    val trackingInfo: JsonElement?
) {

    class Lead(
        val id: Int? = null,

        val body: String? = null,

        val date: Long? = null,

        val weddingDate: Long? = null,

        val guestsCount: Int? = null
    )

    /**
     * One message in the thread. sendMessage returns this same type inside PojoResponse, and a
     * message can carry attachments and a payment.
     */
    class Message(
        val title: String? = null,

        val body: String? = null,

        val date: Long? = null,

        val read: Boolean? = null,

        val owner: Int? = null,

        val attachments: List<RemoteAttachmentEntity>? = null,

        val payment: RemotePaymentEntity? = null,

        val senderName: String? = null,

        val url: String? = null
    )

    class Vendor(
        val id: Int? = null,

        val name: String? = null,

        val location: String? = null,

        val reviewRating: Float? = null,

        val reviewCount: Int? = null,

        val phone: String? = null,

        val url: String? = null,

        val online: Boolean? = null,

        val status: Int? = null,

        val imageUrl: String? = null
    )
}
