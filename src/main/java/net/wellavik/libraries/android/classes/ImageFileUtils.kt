package net.wellavik.libraries.android.classes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import java.io.File

object ImageFileUtils {
    fun deleteFile(context: Context, file: File) {
        if (file.delete()) addFileToGallery(context, file)
    }

    /** Copies the content behind [uri] into a cache file; null if it can't be read. */
    fun getFileFromUri(uri: Uri, context: Context): Uri? = runCatching {
        if (uri.scheme == "file") return uri
        val file = File(context.cacheDir, "picked-${System.currentTimeMillis()}")
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        Uri.fromFile(file)
    }.getOrNull()

    fun getImagesDir(context: Context): File =
        (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "images")).apply { mkdirs() }

    /** Writes [bitmap] as JPEG, turned upright by the EXIF orientation of the source at [sourcePath]. */
    fun saveBitmap(bitmap: Bitmap, sourcePath: String?, target: File, quality: Int, recycle: Boolean) {
        val degrees = sourcePath?.let { runCatching { ExifInterface(it).rotationDegrees }.getOrNull() } ?: 0
        val upright = if (degrees == 0) bitmap else
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
        target.outputStream().use { upright.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        if (recycle) bitmap.recycle()
    }
}

fun getImagesDir(context: Context): File = ImageFileUtils.getImagesDir(context)

fun addFileToGallery(context: Context, file: File) =
    MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
