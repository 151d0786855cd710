/*
 * Request body for one message sent to the listed guest ids.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs

data class RemoteInvitationMessageInput(
    val guestIdList: List<Int>,
    val message: String
)
