/*
 * Groups the guest ids, event, names, text, location, date, cover and inclusion flags that make up
 * an invitation input.
 */
package net.wellavik.core.domain.guest.domain.entities.inputs

data class InvitationInfoInput(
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
