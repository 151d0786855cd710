/*
 * Forwards a cover-photo upload to ProfileService.uploadCover. The caller builds the multipart
 * image part, and the Single yields the new image's url wrapper.
 */
package net.wellavik.domain.homescreen.profile.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ProfileService
import net.wellavik.domain.homescreen.profile.model.ProfileCoverImageEntity
import okhttp3.MultipartBody

/**
 * Uploads the cover photo.
 */
class GetProfileStatusUseCase(private val service: ProfileService) {
    fun upload(part: MultipartBody.Part): Single<ProfileCoverImageEntity> = service.uploadCover(part)
}
