/*
 * Forwards an avatar upload to ProfileService.uploadAvatar unchanged. The caller builds both the
 * image part and the type body, and the Single yields the image's url wrapper.
 */
package net.wellavik.domain.homescreen.profile.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ProfileService
import net.wellavik.domain.homescreen.profile.model.ProfileAvatarImageEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Uploads an avatar photo; [type] tells whose avatar it is.
 */
class GetProfileSettingsUseCase(private val service: ProfileService) {
    fun upload(part: MultipartBody.Part, type: RequestBody): Single<ProfileAvatarImageEntity> = service.uploadAvatar(part, type)
}
