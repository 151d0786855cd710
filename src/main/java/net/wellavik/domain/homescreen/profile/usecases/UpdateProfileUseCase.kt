/*
 * Builds the profile form from the edited values, drops every null one and posts the rest through
 * ProfileService.updateProfile.
 */
package net.wellavik.domain.homescreen.profile.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ProfileService

/**
 * Sends the edited profile (date yyyy/MM/dd, times HH:mm); only the fields given are sent. True
 * when the profile changed.
 */
class UpdateProfileUseCase(private val service: ProfileService) {
    /**
     * All pairs are listed first so that mapNotNull can drop the null values, and venueIsListed is
     * sent as "true" or "false". Example: only ownerName "A" and venueIsListed false give
     * {ownerName=A, venueIsListed=false}, and all nulls give an empty map.
     */
    fun execute(
        ownerName: String?,
        ownerRole: String?,
        partnerName: String?,
        partnerRole: String?,
        weddingDate: String?,
        weddingStartTime: String?,
        weddingEndTime: String?,
        venueId: String?,
        venueName: String?,
        venueIsListed: Boolean?,
    ): Single<Boolean> = service.updateProfile(
        listOf(
            "ownerName" to ownerName, "ownerRole" to ownerRole, "partnerName" to partnerName, "partnerRole" to partnerRole,
            "weddingDate" to weddingDate, "weddingStartTime" to weddingStartTime, "weddingEndTime" to weddingEndTime,
            "venueId" to venueId, "venueName" to venueName, "venueIsListed" to venueIsListed?.toString(),
        ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
    )
}
