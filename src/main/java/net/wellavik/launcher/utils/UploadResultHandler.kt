/*
 * Contract for handling an image picker result. The file fields are mutable so a caller can set
 * them beforehand, and ImageUploadHandler reads them together with the returned URI when it builds
 * its upload target.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import net.wellavik.core.core_domain_user.data.services.WebImageUploadApi
import net.wellavik.planner.ui.views.webview.NestedScrollWebView

interface UploadResultHandler {
    fun onActivityResult(
            activity: Activity,
            uploadService: WebImageUploadApi?,
            webView: NestedScrollWebView?,
            resultCode: Int,
            data: Intent?,
    )

    var fileName: String?
    var filePath: String?
    var mimeType: String?
    var imageUri: Uri?
}
