package net.wellavik.domain.homescreen.profile.model

import java.util.Calendar

/**
 * The couple's profile as the edit dialog shows it: names and roles, wedding date and times,
 * both avatars and the venue.
 */
data class ProfileEntity(
    val weddingDate: Calendar?,
    val weddingStartTime: Calendar?,
    val weddingEndTime: Calendar?,
    val isMarried: Boolean?,
    val backgroundPhoto: String?,
    val ownerName: String?,
    val ownerRole: String?,
    val partnerName: String?,
    val partnerRole: String?,
    val avatarPhotoOwner: Avatar?,
    val avatarPhotoPartner: Avatar?,
    val venue: Venue?,
) {
    data class Avatar(val colorHex: String?, val initial: String?, val urlPhoto: String?)

    data class Venue(
        val id: String?,
        val name: String?,
        val listed: Boolean?,
        val categoryId: Int?,
        val categoryDescription: String?,
        val categoryIcon: String?,
        val categoryUrl: String?,
    )
}
