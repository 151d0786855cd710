/*
 * Holds an uploaded attachment for the domain layer, and only id is non-null.
 */
package net.wellavik.core.core_domain_messages.domain.entities

class AttachmentEntity(val id: String, val name: String?, val url: String?)
