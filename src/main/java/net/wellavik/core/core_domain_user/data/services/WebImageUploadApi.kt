/*
 * Uploads an image as a multipart POST. Each PartMap entry is sent as a named part beside the file
 * part, and the reply is decoded into WebImageUploadResponse.
 */
package net.wellavik.core.core_domain_user.data.services

import net.wellavik.core.core_domain_user.data.entities.webimage.WebImageUploadResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface WebImageUploadApi {

    /**
     * JvmSuppressWildcards keeps the map value type as plain RequestBody for Java, because
     * Retrofit rejects wildcard PartMap value types.
     */
    @Multipart
    @POST("uploaders/appUploader.php")
    suspend fun uploadWebImage(
        @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part,
    ): WebImageUploadResponse
}
