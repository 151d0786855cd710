package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.invitations

/**
 * What the online invitation is prefilled with.
 */
class RemoteInvitationInfoEntity(
    val userName: String? = null,

    val partnerName: String? = null,

    val title: String? = null,

    val message: String? = null,

    val location: String? = null,

    val date: Long? = null,

    val coverUrl: String? = null,

    val templates: List<RemoteInvitationTemplateEntity>? = null
)
