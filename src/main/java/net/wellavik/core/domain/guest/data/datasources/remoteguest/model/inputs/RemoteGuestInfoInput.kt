package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs

/**
 * Sent as JSON; relatedGuestIds become the guests who come with this one.
 */
data class RemoteGuestInfoInput(
    val name: String,
    val email: String?,
    val groupId: Int?,
    val eventIds: List<Int>,
    val relatedGuestIds: List<Int>
)
