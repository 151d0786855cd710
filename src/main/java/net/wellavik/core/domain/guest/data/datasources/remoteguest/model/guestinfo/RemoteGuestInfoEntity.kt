package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo

/**
 * A guest as the guest form edits it; relatedGuestIds are the guests who come with this one.
 */
class RemoteGuestInfoEntity(
    val id: Int? = null,

    val name: String? = null,

    val email: String? = null,

    val groupId: Int? = null,

    val eventIds: List<Int>? = null,

    val relatedGuestIds: List<Int>? = null
)
