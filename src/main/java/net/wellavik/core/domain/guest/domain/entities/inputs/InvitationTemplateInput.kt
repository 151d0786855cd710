/*
 * Domain input used to create or update an invitation template.
 */
package net.wellavik.core.domain.guest.domain.entities.inputs

data class InvitationTemplateInput(
    val title: String,
    val message: String,
    val coverUrl: String?
)
