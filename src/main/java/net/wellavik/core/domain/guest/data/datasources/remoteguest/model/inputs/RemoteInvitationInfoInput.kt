package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs

/**
 * The JSON twin of InvitationInfoInput.
 */
data class RemoteInvitationInfoInput(
    val guestIdList: List<Int>,
    val userName: String,
    val partnerName: String?,
    val eventId: Int,
    val title: String,
    val message: String,
    val location: String,
    val date: Long,
    val coverUrl: String?,
    val includeWeddingWebsite: Boolean,
    val includeRsvp: Boolean,
    val vendorId: String?
)
