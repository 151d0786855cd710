package com.theartofdev.edmodo.cropper

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which is not
 * on Maven Central: the builder takes the same options but the crop screen (CropImageActivity)
 * crops nothing and hands the source image back as the result.
 */
object CropImage {
    internal const val EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    internal const val EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"

    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    fun getActivityResult(data: Intent?): ActivityResult? =
        data?.getParcelableExtra<Uri>(EXTRA_RESULT)?.let { ActivityResult(it) }

    class ActivityBuilder(private val source: Uri?) {
        fun setOutputUri(outputUri: Uri?) = this
        fun setActivityTitle(title: CharSequence?) = this
        fun setActivityMenuIconColor(color: Int) = this
        fun setFixAspectRatio(fixAspectRatio: Boolean) = this
        fun setAllowRotation(allowRotation: Boolean) = this
        fun setAllowFlipping(allowFlipping: Boolean) = this
        fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) = this
        fun setMaxCropResultSize(maxCropResultWidth: Int, maxCropResultHeight: Int) = this

        fun getIntent(context: Context): Intent =
            Intent(context, CropImageActivity::class.java).putExtra(EXTRA_SOURCE, source)
    }

    class ActivityResult(val uri: Uri?)
}
