/*
 * Domain input for one message to the guests in guestIdList.
 */
package net.wellavik.core.domain.guest.domain.entities.inputs

data class InvitationMessageInput(
    val guestIdList: List<Int>,
    val message: String
)
