/*
 * Domain input for creating a wedding website; partnerName and date are optional.
 */
package net.wellavik.core.domain.guest.domain.entities.inputs

data class WebsiteInfoInput(
    val userName: String,
    val partnerName: String?,
    val date: Long?
)
