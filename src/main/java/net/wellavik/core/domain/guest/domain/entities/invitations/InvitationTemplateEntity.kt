/*
 * A domain invitation template in which only coverUrl may be null.
 */
package net.wellavik.core.domain.guest.domain.entities.invitations

data class InvitationTemplateEntity(
    val id: Int,
    val title: String,
    val message: String,
    val coverUrl: String?
)
