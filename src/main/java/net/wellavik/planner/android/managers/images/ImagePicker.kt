package net.wellavik.planner.android.managers.images

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Picks an image from the camera or the gallery. The host activity forwards its results to
 * onActivityResult (camera, gallery) and getCroppedImageUri (cropper), then calls loadImage.
 */
interface ImagePicker {
    var resultListener: ((File) -> Unit)?
    var cancelListener: (() -> Unit)?

    fun showPickerDialog(activity: Activity?)
    fun requestCameraPermission(activity: Activity?)
    fun requestStoragePermission(activity: Activity?)
    fun onActivityResult(activity: Activity?, data: Intent?)
    fun getCroppedImageUri(data: Intent?): Uri?
    fun loadImage(activity: Activity?, data: Uri?)
}
