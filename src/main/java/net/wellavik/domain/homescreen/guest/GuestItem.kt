/*
 * One guest entry, holding a photo url and a uri; neither field can be null.
 */
package net.wellavik.domain.homescreen.guest

data class GuestItem(
    val photoUrl: String,
    val uri: String
)
