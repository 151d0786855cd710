/*
 * Request body with a template's title, message and optional cover url.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs

data class RemoteInvitationTemplateInput(
    val title: String,
    val message: String,
    val coverUrl: String?
)
