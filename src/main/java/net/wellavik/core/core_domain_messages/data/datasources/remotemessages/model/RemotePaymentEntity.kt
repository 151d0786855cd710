package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model

/**
 * A payment request inside a message; token is what updatePayment sends.
 */
class RemotePaymentEntity(
    val id: Int? = null,

    val token: String? = null,

    val amount: Double? = null,

    val currency: String? = null,

    val status: Int? = null
)
