/*
 * Holds a domain avatar as an optional image URL and optional initials.
 */
package net.wellavik.core.core_domain_messages.domain.entities

class AvatarEntity(val imageUrl: String?, val initials: String?)
