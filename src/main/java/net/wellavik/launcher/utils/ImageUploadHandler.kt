/*
 * Takes an image picker's result, keeps the returned URI, and has Glide decode that image as a
 * bitmap sized to 1024 and deliver it to an UploadTarget. The upload service, web view, mime type,
 * file path and file name are all passed into that target when it is built. So mimeType, filePath
 * and fileName must be set before onActivityResult runs.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import net.wellavik.core.core_domain_user.data.services.WebImageUploadApi
import net.wellavik.libraries.android.extensions.*
import net.wellavik.planner.ui.views.webview.NestedScrollWebView

class ImageUploadHandler(private val context: Context) : UploadResultHandler {
    override var imageUri: Uri? = null
    override var mimeType: String? = null
    override var filePath: String? = null
    override var fileName: String? = null
    private var imageTarget: Target<Bitmap>? = null

    override fun onActivityResult(
        activity: Activity,
        uploadService: WebImageUploadApi?,
        webView: NestedScrollWebView?,
        resultCode: Int,
        data: Intent?,
    ) {
        if (resultCode == Activity.RESULT_OK) {
            // A result without a data URI keeps whatever imageUri an earlier result left, and that
            // older URI is then used below.
            data?.data?.let {
                imageUri = it
            }

            if (activity.isValidContext()) {
                imageUri?.let { uri ->
                    imageTarget = UploadTarget(
                        context,
                        uploadService,
                        mimeType.toString(),
                        webView,
                        filePath,
                        fileName,
                        uri
                    )
                    loadImageIntoTarget(activity)
                }
            }
        }
    }

    private fun loadImageIntoTarget(context: Context) {
        if (imageUri != null && context.isValidContext()) {
            imageTarget?.let {
                // override(1024) asks Glide for a 1024 by 1024 target size, and the decoded bitmap
                // is handed to the UploadTarget built in onActivityResult.
                Glide.with(context).asBitmap().load(imageUri).override(1024).into(it)
            }
        }
    }
}
