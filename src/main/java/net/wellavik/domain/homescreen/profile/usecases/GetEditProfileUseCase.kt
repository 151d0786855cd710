/*
 * Loads the profile and turns its date and time strings into Calendars; every other field passes
 * through unchanged.
 */
package net.wellavik.domain.homescreen.profile.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ProfileService
import net.wellavik.domain.homescreen.profile.model.ProfileEntity
import java.text.SimpleDateFormat
import java.util.Calendar

class GetEditProfileUseCase(private val service: ProfileService) {
    fun execute(): Single<ProfileEntity> = service.getProfile().map {
        // A weddingStartTime of "18:30" becomes a Calendar set to 18:30. Text such as "6pm" fails
        // to parse and leaves that field null, without failing the Single.
        ProfileEntity(
            it.weddingDate.toCalendar("yyyy/MM/dd"), it.weddingStartTime.toCalendar("HH:mm"), it.weddingEndTime.toCalendar("HH:mm"),
            it.isMarried, it.backgroundPhoto, it.ownerName, it.ownerRole, it.partnerName, it.partnerRole,
            it.avatarPhotoOwner, it.avatarPhotoPartner, it.venue,
        )
    }

    /** Null or unreadable text gives null. */
    private fun String?.toCalendar(pattern: String): Calendar? =
        this?.let { runCatching { SimpleDateFormat(pattern).parse(it) }.getOrNull() }?.let { date -> Calendar.getInstance().apply { time = date } }
}
