/*
 * Lets implementing classes build multipart upload parts from strings and files, each tagged with
 * its media type.
 */
package net.wellavik.libraries.httpclient.interfaces

import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds the parts of multipart uploads: plain-text fields and JPEG files.
 */
interface RequestBodyFactory {

    /**
     * Passing a media type selects OkHttp's own toRequestBody instead of recursing into this
     * no-argument extension.
     */
    fun String.toRequestBody(): RequestBody = toRequestBody("text/plain".toMediaType())

    /**
     * The file is streamed when the request is written, not read here; filename is the name the
     * server sees for the part.
     */
    fun File.toJPGMultipartBody(key: String, filename: String): MultipartBody.Part =
        MultipartBody.Part.createFormData(key, filename, asRequestBody("image/jpeg".toMediaType()))
}
