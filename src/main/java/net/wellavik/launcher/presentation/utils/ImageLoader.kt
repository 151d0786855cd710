package net.wellavik.launcher.presentation.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.Fragment
import java.io.File
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Picks the home screen's photos from the gallery and prepares them for upload.
 */
object ImageLoader {
    private const val MAX_SIDE = 1280

    /** Opens the gallery; the pick comes back to the fragment under the type's request code. */
    fun handleEvent(activity: Activity, fragment: Fragment, type: ImageType) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        if (intent.resolveActivity(activity.packageManager) != null) {
            fragment.startActivityForResult(intent, type.requestCode)
        }
    }

    /**
     * Copies the picked image into the cache and uploads it as the cover or an avatar; no image
     * uploads nothing and shows the upload error.
     */
    fun handleImageResult(viewModel: HomeScreenViewModel2, intent: Intent?, type: ImageType) {
        val file = intent?.data?.let { uri ->
            runCatching {
                val target = File(viewModel.app.cacheDir, "${type.name.lowercase()}.jpg")
                viewModel.app.contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
                target
            }.getOrNull()
        }
        when (type) {
            ImageType.COVER -> viewModel.uploadCover(file)
            ImageType.USER_AVATAR -> viewModel.uploadAvatar(file, false)
            ImageType.PARTNER_AVATAR -> viewModel.uploadAvatar(file, true)
        }
    }

    /** Scales an image larger than 1280 px on its longer side down to it; others are kept. */
    fun prepareImage(file: File): File {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return file
        val scale = MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        if (scale >= 1f) return file
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        val target = File(file.parentFile, "scaled_${file.name}")
        target.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return target
    }

    fun createImagePart(file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/jpeg".toMediaType()))

    /** Whose avatar the upload is: the partner's or the owner's. */
    fun createTypeBody(isPartner: Boolean): RequestBody =
        (if (isPartner) "partner" else "owner").toRequestBody("text/plain".toMediaType())
}
