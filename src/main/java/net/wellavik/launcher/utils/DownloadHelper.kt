package net.wellavik.launcher.utils

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.net.URL

/**
 * Downloads files the web pages link to into the app's download folder. A download refused for
 * the missing storage permission stays pending, so it can be retried once the permission is
 * granted. While registered, the system downloads the web view started are reported to the
 * listener when they finish.
 */
class DownloadHelper(private val context: Context) {

    class MissingPermissionException : Exception("Storage permission not granted")

    /**
     * What to do with a finished download.
     */
    interface DownloadAction

    interface Listener {
        fun onDownloadCompleted(file: File?)
    }

    var listener: Listener? = null

    private val pendingUrls = LinkedHashSet<String>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val path = manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
                if (!cursor.moveToFirst()) null
                else cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                    ?.let { Uri.parse(it) }?.takeIf { it.scheme == "file" }?.path
            }
            listener?.onDownloadCompleted(path?.let { File(it) })
        }
    }

    private var registered = false

    fun downloadItem(url: String?): Single<File> = Single.fromCallable {
        requireNotNull(url) { "No URL to download" }
        if (!hasStoragePermission()) {
            pendingUrls.add(url)
            throw MissingPermissionException()
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        val name = Uri.parse(url).lastPathSegment?.let { File(it).name }
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." } ?: "download"
        val file = File(dir, name)
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        pendingUrls.remove(url)
        file
    }

    fun downloadImageFrom(url: String?): Single<File> = downloadItem(url)

    /**
     * Retries the last download that waited for the storage permission.
     */
    fun downloadImage(): Single<File> = downloadItem(pendingUrls.lastOrNull())

    /**
     * Retries every download that waited for the storage permission, in the order they came.
     */
    fun downloadAll(): Observable<File> =
        Observable.fromIterable(pendingUrls.toList()).concatMapSingle { downloadItem(it) }

    fun register() {
        if (registered) return
        context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        registered = true
    }

    fun unregister() {
        if (!registered) return
        context.unregisterReceiver(receiver)
        registered = false
    }

    private fun hasStoragePermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
}
