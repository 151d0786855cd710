/*
 * Retrofit endpoints for the couple's profile. getProfile returns the raw ProfileData, whose date
 * and time strings are left for the caller to parse. updateProfile posts form fields. The two
 * multipart posts upload the avatar and cover photos, and each answers with the stored image.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.domain.homescreen.profile.model.ProfileAvatarImageEntity
import net.wellavik.domain.homescreen.profile.model.ProfileCoverImageEntity
import net.wellavik.domain.homescreen.profile.model.ProfileEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The couple's profile: read, updated, and its avatar and cover photos uploaded.
 */
interface ProfileService {
    @GET("home/profile")
    fun getProfile(): Single<ProfileData>

    /**
     * Form-encoded: each map entry becomes one field of the body, named by its key, so a key
     * missing from the map is not sent at all.
     */
    @FormUrlEncoded
    @POST("home/profile")
    fun updateProfile(@FieldMap fields: Map<String, String>): Single<Boolean>

    /**
     * The image part brings its own name and file; type goes as a separate part named type,
     * telling whose avatar the image is.
     */
    @Multipart
    @POST("home/profile/avatar")
    fun uploadAvatar(@Part image: MultipartBody.Part, @Part("type") type: RequestBody): Single<ProfileAvatarImageEntity>

    @Multipart
    @POST("home/profile/cover")
    fun uploadCover(@Part image: MultipartBody.Part): Single<ProfileCoverImageEntity>

    /** The profile as sent: the date as yyyy/MM/dd, the times as HH:mm. */
    class ProfileData(
        val weddingDate: String?,
        val weddingStartTime: String?,
        val weddingEndTime: String?,
        val isMarried: Boolean?,
        val backgroundPhoto: String?,
        val ownerName: String?,
        val ownerRole: String?,
        val partnerName: String?,
        val partnerRole: String?,
        val avatarPhotoOwner: ProfileEntity.Avatar?,
        val avatarPhotoPartner: ProfileEntity.Avatar?,
        val venue: ProfileEntity.Venue?,
    )
}
