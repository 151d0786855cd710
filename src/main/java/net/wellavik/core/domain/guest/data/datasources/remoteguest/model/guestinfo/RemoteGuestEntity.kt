package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo

/**
 * A guest as lists show it; status is the attendance in the event asked for, parentGuestId the guest it came with.
 */
class RemoteGuestEntity(
    val id: Int? = null,

    val name: String? = null,

    val email: String? = null,

    val groupId: Int? = null,

    val parentGuestId: Int? = null,

    val status: Int? = null
)
