/*
 * Holds a domain payment whose id and token are non-null, with the other fields optional.
 */
package net.wellavik.core.core_domain_messages.domain.entities

class PaymentEntity(val id: Int, val token: String, val amount: Double?, val currency: String?, val status: Int?)
