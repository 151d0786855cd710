/*
 * Lets the user take a photo or pick one from the gallery, copies it as a JPEG into the images
 * directory, opens a cropper on the copy, and saves the cropped image for a listener.
 * showPickerDialog leads to a permission request or straight to the camera or gallery, and the
 * host activity must hand the returned Intent to onActivityResult, which loads the image, saves it
 * and starts the crop. getCroppedImageUri pulls the cropper's output from its result Intent, and
 * loadImage saves any image URI, scaled to targetSize when set, then reports the file to
 * resultListener. imageUri is the only state carried between these steps, and load or save
 * failures call cancelListener.
 */
package net.wellavik.planner.android.managers.images

import android.Manifest
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.io.FileOutputStream
import net.wellavik.libraries.android.classes.createImageUri
import net.wellavik.libraries.android.classes.getImagesDir
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.isAlive
import net.wellavik.planner.android.R
import net.wellavik.planner.android.managers.media.getMediaFileName

/**
 *  Manager used to show images selector provider
 */
internal class ImagePickerManager(
    private val targetSize: Pair<Int, Int>? = null,
    private val maxSize: Pair<Int, Int>? = null
) : ImagePicker {

    /**
     * Set to the camera's output location before capture, cleared before the gallery opens, and
     * replaced by a picked URI in onActivityResult or by the URI given to loadImage.
     */
    private var imageUri: Uri? = null
    /**
     * Only loadImage calls this; the path through onActivityResult ends at the cropper instead.
     */
    override var resultListener: ((File) -> Unit)? = null
    /**
     * Called when Glide fails to load an image or the bitmap can't be written to disk.
     */
    override var cancelListener: (() -> Unit)? = null

    override fun requestStoragePermission(activity: Activity?) {
        activity?.let {
            // When write access is already granted the gallery opens at once; otherwise only the
            // permission request is made, under PERMISSION_REQUEST_STORAGE, and nothing opens
            // here.
            if (ContextCompat.checkSelfPermission(it, WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    it,
                    arrayOf(WRITE_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_STORAGE
                )
            } else launchGallery(it)
        }
    }

    /**
     * The camera route needs both CAMERA and write access, and the camera starts directly only
     * when both are already granted.
     */
    override fun requestCameraPermission(activity: Activity?) {
        activity?.let { activity ->
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                )
                != PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PERMISSION_GRANTED
            ) {
                // Only the permissions still missing are requested, so if just CAMERA is denied
                // the array holds CAMERA alone.
                val permissions = mutableListOf<String>()

                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA
                    ) != PERMISSION_GRANTED
                ) {
                    permissions.add(Manifest.permission.CAMERA)
                }

                if (ContextCompat.checkSelfPermission(
                        activity,
                        WRITE_EXTERNAL_STORAGE
                    ) != PERMISSION_GRANTED
                ) {
                    permissions.add(WRITE_EXTERNAL_STORAGE)
                }

                // As on the storage route, no capture starts after this request; the outcome comes
                // back under PERMISSION_REQUEST_CAMERA.
                ActivityCompat.requestPermissions(
                    activity,
                    permissions.toTypedArray(),
                    PERMISSION_REQUEST_CAMERA
                )
            } else launchCamera(activity)
        }
    }

    /**
     * No request code is checked here, so the caller decides which gallery or camera results reach
     * this method.
     */
    override fun onActivityResult(activity: Activity?, data: Intent?) {
        // A gallery pick carries its URI in data; a camera capture writes to the EXTRA_OUTPUT
        // location and may return no data, in which case the URI stored by launchCamera is kept.
        val dataUri = data?.data
        if (dataUri != null) {
            imageUri = dataUri
        }
        val currentImageUri = imageUri
        // With a null or not-alive activity, or no URI at all, the method returns without calling
        // either listener.
        val safeActivity = activity?.takeIf { it.isAlive() }
        if (safeActivity != null && currentImageUri != null) {
            // The full-size bitmap is loaded here; targetSize is applied only in loadImage.
            Glide
                .with(safeActivity)
                .asBitmap()
                .load(currentImageUri)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        cancelListener?.invoke()
                        // Returning false lets Glide carry on with its own failure handling after
                        // the listener runs.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The bitmap is saved to a new file, and the cropper gets that file's URI
                        // instead of the original content or camera URI.
                        val saveBitmap = saveBitmap(safeActivity, resource)
                        if (saveBitmap != null) {
                            val imageUri = Uri.fromFile(saveBitmap)
                            launchCrop(safeActivity, imageUri)
                        } else {
                            cancelListener?.invoke()
                        }
                        return false
                    }
                })
                .submit()
        }
    }

    override fun loadImage(activity: Activity?, data: Uri?) {

        val safeActivity = activity?.takeIf { it.isAlive() }
        if (safeActivity != null && data != null) {
            imageUri = data
            // With targetSize (400, 300), Glide receives override(400, 300); with null no override
            // is set.
            val requestOptions = RequestOptions().apply {
                targetSize?.let {
                    this.override(it.first, it.second)
                }
            }
            Glide
                .with(safeActivity)
                .asBitmap()
                .apply(requestOptions)
                .load(imageUri)
                .listener(
                    object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            cancelListener?.invoke()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // This is the step that delivers a finished file, usually the cropped
                            // image after the host reads it with getCroppedImageUri.
                            val file = saveBitmap(safeActivity, resource)
                            if (file != null) {
                                resultListener?.invoke(file)
                            } else {
                                cancelListener?.invoke()
                            }

                            return false
                        }
                    }
                )
                .submit()
        }
    }

    /**
     * The positive button takes the camera route and the negative one the gallery route, and both
     * check permissions first.
     */
    override fun showPickerDialog(activity: Activity?) {
        activity?.let {
            val alertDialog = AlertDialog.Builder(it).apply {
                setTitle(R.string.image_picker_title)
                setMessage(R.string.image_picker_message)
                setPositiveButton(R.string.image_picker_positive) { _, _ -> requestCameraPermission(it) }
                setNegativeButton(R.string.image_picker_negative) { _, _ -> requestStoragePermission(it) }
            }
            alertDialog.create().show()
        }
    }

    override fun getCroppedImageUri(data: Intent?): Uri? {
        // Null when data carries no crop result.
        return CropImage.getActivityResult(data)?.uri
    }

    private fun createImageFile(cacheDir: File): File {
        // The file name comes from the current millisecond time, in the form image-<millis>.jpg.
        val timeStamp = System.currentTimeMillis()
        val imageFileName = "image-" + timeStamp + ".jpg"
        return File(cacheDir, imageFileName)
    }

    /**
     * Returns null for a null bitmap or when writing fails, and both callers turn that null into
     * cancelListener.
     */
    private fun saveBitmap(context: Context, bitmap: Bitmap?): File? {
        return bitmap?.let {
            val imageDir = getImagesDir(context)
            val resultImage = createImageFile(imageDir)

            try {
                writeBitmap(bitmap, resultImage)
                resultImage
            } catch (e: Throwable) {
                null
            }
        }
    }

    /**
     * Write image in disk from bitmap image
     */
    private fun writeBitmap(image: Bitmap, file: File) {
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            // The copy uses the full bounds and an identity matrix, so it keeps the source width
            // and height; any scaling came earlier from Glide.
            val resizedImage = Bitmap.createBitmap(
                image, 0, 0,
                image.width, image.height, Matrix(), true
            )
            // Written as JPEG at quality 90 out of 100.
            resizedImage.compress(
                Bitmap.CompressFormat.JPEG,
                DEFAULT_IMG_QUALITY,
                fileOutputStream
            )
            fileOutputStream.flush()
            fileOutputStream.close()
        } catch (e: Throwable) {
            // On any failure the stream is closed as far as possible and a new Throwable is
            // thrown, which saveBitmap catches in order to return null.
            try {
                fileOutputStream?.close()
            } catch (ignored: Throwable) {
            }
            throw Throwable()
        }
    }

    private fun launchGallery(activity: Activity?) {
        activity?.apply {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = IMAGE_PICKER_TYPE
            // Cleared so that a stale camera URI can't be loaded if the gallery returns no data.
            imageUri = null
            startActivityForResult(intent, PICK_IMAGE_REQUEST)
        }
    }

    private fun launchCamera(activity: Activity?) {
        activity?.let {
            // The media entry is created before capture so the camera writes into it and
            // onActivityResult can find the photo through imageUri.
            imageUri = createImageUri(
                it.contentResolver,
                getMediaFileName(it)
            )

            // When createImageUri yields null, no camera is launched.
            imageUri?.let { uri ->
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                it.startActivityForResult(cameraIntent, IMAGE_CAPTURE_REQUEST)
            }
        }
    }

    private fun launchCrop(activity: Activity?, imageUri: Uri) {
        activity?.let { activity ->

            CropImage.activity(imageUri)
                .setOutputUri(null)
                .setActivityTitle(activity.getString(R.string.crop_image_title))
                .setActivityMenuIconColor(activity.getColorCompat(R.color.crop_image_color))
                .setFixAspectRatio(true)
                .setAllowRotation(false)
                .setAllowFlipping(false)
                .apply {
                    // With maxSize (800, 600), the crop result is capped at 800 wide and 600 high.
                    maxSize?.let {
                        setMaxCropResultSize(it.first, maxSize.second)
                    }
                }
                .getIntent(activity)
                .also {
                    // The cropped result returns to the host under CROP_IMAGE_RESULT_CODE.
                    activity.startActivityForResult(it, CROP_IMAGE_RESULT_CODE)
                }
        }
    }

    companion object {
        /**
         * All five request codes differ, so the host can send each activity or permission result
         * back to the right step.
         */
        private const val CROP_IMAGE_RESULT_CODE = 501
        private const val IMAGE_CAPTURE_REQUEST = 401
        private const val PICK_IMAGE_REQUEST = 301
        private const val PERMISSION_REQUEST_STORAGE = 30
        private const val PERMISSION_REQUEST_CAMERA = 40

        private const val DEFAULT_IMG_QUALITY = 90

        private const val IMAGE_PICKER_TYPE = "image/*"
    }
}
