package net.wellavik.launcher.utils

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/** A download whose file is opened once it has arrived; nothing opens when no app can show it. */
open class OpenFileAction : DownloadHelper.DownloadAction {
    fun open(activity: Activity, file: File?) {
        file ?: return
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file), type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)) }
    }
}
