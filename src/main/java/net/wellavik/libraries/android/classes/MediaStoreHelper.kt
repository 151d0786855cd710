package net.wellavik.libraries.android.classes

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore

enum class MediaType(val collection: Uri, val mimeType: String) {
    IMAGE(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg")
}

object MediaStoreHelper {
    /** A new, empty MediaStore entry to write into; null when the store refuses it. */
    fun createUri(contentResolver: ContentResolver, fileName: String, type: MediaType): Uri? =
        runCatching {
            contentResolver.insert(type.collection, ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, type.mimeType)
            })
        }.getOrNull()
}

fun createImageUri(contentResolver: ContentResolver, fileName: String): Uri? =
    MediaStoreHelper.createUri(contentResolver, fileName, MediaType.IMAGE)
