/*
 * Uploads an image that Glide has loaded. When the bitmap arrives, it is written to a JPEG file in
 * the images directory and wrapped as a multipart part, together with the uploader type and a
 * token taken from callbackUrl. The callbackUrl script then runs on the web view. The upload runs
 * on an IO coroutine: success runs the server's callback script on the main thread, while a
 * rejected response or a thrown error runs errorUrl and shows a toast. Each outcome deletes the
 * temporary file.
 */
package net.wellavik.launcher.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Toast
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.wellavik.core.core_domain_user.data.services.WebImageUploadApi
import net.wellavik.libraries.android.classes.ImageFileUtils
import net.wellavik.libraries.android.extensions.getFilePath
import net.wellavik.libraries.httpclient.interfaces.RequestBodyFactory
import net.wellavik.planner.ui.views.webview.NestedScrollWebView
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

/**
 * A null uploadService sends every upload to the error branch, and a null webView only skips the
 * scripts.
 */
class UploadTarget(
    private val context: Context,
    private val uploadService: WebImageUploadApi?,
    private val uploaderType: String,
    private val webView: NestedScrollWebView?,
    private val callbackUrl: String?,
    private val errorUrl: String?,
    private val imageUri: Uri
) : CustomTarget<Bitmap>(), RequestBodyFactory {

    companion object {
        private const val JPEG_QUALITY = 90
        private const val FILE_PARAM = "Filedata"
        /**
         * The image part is sent under these names, whatever the saved file on disk is called.
         */
        private const val IMAGE_FILE_NAME = "image.jpg"
    }

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        val file = saveBitmapToFile(resource)

        val imageBody = file.toJPGMultipartBody(
            key = FILE_PARAM,
            filename = IMAGE_FILE_NAME
        )

        val params =
            mapOf(
                "type" to
                    uploaderType
                        .toRequestBody(),
                "id" to
                    getCallbackToken()
                        .toRequestBody()
            )

        // Runs before the upload starts, on the thread that delivered the bitmap, so the page can
        // react at once.
        callbackUrl?.let {
            webView?.evaluateScript(it)
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                    uploadService
                        ?.uploadWebImage(params, imageBody)

                // Success needs all three checks: errorCode 0 with a null callback still counts as
                // a failure and shows the error.
                if (
                    response != null &&
                    response.errorCode == 0 &&
                    response.callback != null
                ) {
                    Timber.tag("LauncherUsersAndroid")
                        .i("success: %s", response.callback)

                    ImageFileUtils.deleteFile(context, file)

                    withContext(Dispatchers.Main) {
                        webView
                            ?.evaluateScript(response.callback)

                        System.gc()
                        System.runFinalization()
                    }
                } else {
                    ImageFileUtils.deleteFile(context, file)

                    withContext(Dispatchers.Main) {
                        showError()
                    }
                }
            } catch (e: Throwable) {
                ImageFileUtils.deleteFile(context, file)

                withContext(Dispatchers.Main) {
                    showError(e)
                }
            }
        }
    }

    /**
     * Nothing to release here, because the bitmap is used only while the file is written in
     * onResourceReady.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * Gets a filesystem path for imageUri, falling back to getFilePath when getFileFromUri yields
     * no path. It passes that path, the bitmap and a new timestamp-named file to saveBitmap. The
     * caller owns the returned file and deletes it.
     */
    private fun saveBitmapToFile(resource: Bitmap): File {
        val uri = ImageFileUtils.getFileFromUri(
            imageUri,
            context
        )
        val imagePath =
            uri?.path ?: imageUri.getFilePath(
                context
            )

        val storageDir =
            ImageFileUtils.getImagesDir(context)

        val image = File(
            storageDir,
            "img-${System.currentTimeMillis()}.jpg"
        )

        ImageFileUtils.saveBitmap(
            resource,
            imagePath,
            image,
            JPEG_QUALITY,
            false
        )

        return image
    }

    // First value between single quotes in the callback, or an empty string
    private fun getCallbackToken() =
        callbackUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let { value ->
                StringUtils.substringsBetween(
                    value,
                    "'",
                    "'"
                )
            }
            ?.firstOrNull()
            ?: ""

    /**
     * Must run on the main thread because it touches the web view and shows a toast; e is null
     * when the server answered but rejected the upload.
     */
    private fun showError(
        e: Throwable? = null
    ) {
        errorUrl?.let { url ->
            webView?.evaluateScript(url)
        }

        Toast.makeText(
            context,
            context.getString(
                ar.com.casamientos.launcher.R.string
                    .toast_error_uploader
            ),
            Toast.LENGTH_LONG
        ).show()

        Timber.tag("LauncherUsersAndroid")
            .e(
                e,
                "appUploader failure"
            )
    }
}
