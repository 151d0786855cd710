/*
 * One invitation template as returned remotely; every field is nullable and defaults to null.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.invitations

class RemoteInvitationTemplateEntity(
    val id: Int? = null,

    val title: String? = null,

    val message: String? = null,

    val coverUrl: String? = null
)
