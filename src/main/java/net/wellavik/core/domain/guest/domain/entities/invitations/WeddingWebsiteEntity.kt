/*
 * A domain wedding website carrying a non-null url.
 */
package net.wellavik.core.domain.guest.domain.entities.invitations

data class WeddingWebsiteEntity(
    val url: String
)
