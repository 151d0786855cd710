/*
 * Builds and posts a high-priority notification with an optional title, message and large icon.
 * When the given file exists and is not empty, tapping the notification opens it as an image
 * through the app's FileProvider. notify creates the channel on API 26 and later before posting.
 * Each notification and each content PendingIntent draws its own random id, so a new notification
 * usually does not replace an earlier one.
 */
package net.wellavik.launcher.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import ar.com.casamientos.launcher.R
import net.wellavik.libraries.android.extensions.*
import java.io.File
import java.util.Random

class NotificationHelper(private val appContext: Context) : NotificationDispatcher.Notifier, DownloadHelper.DownloadAction {

    /**
     * The getter runs on every read and yields "Users Channel ID aR"; channelName works the same
     * way.
     */
    private val channelId: String
        get() {
            var channel = "Users Channel ID"
            try {
                channel = "Users Channel ID" + " " + "aR"
            } catch (e: Exception) {
            }
            return channel
        }
    private val channelName: String
        get() {
            var channel = "Users Channel"
            try {
                channel = "Users Channel" + " " + "aR"
            } catch (e: Exception) {
            }
            return channel
        }

    private fun showNotification(
        title: String?,
        message: String?,
        contentFile: File?,
        largeIcon: Bitmap?,
    ): Notification {

        // A missing or zero-length file means no content intent is set.
        val intent = if (contentFile != null && contentFile.exists() && contentFile.length() > 0)
            createImageIntent(contentFile)
        else
            null

        // BigTextStyle lets a long message expand, while setContentText below supplies the
        // collapsed line.
        val notificationBuilder = NotificationCompat.Builder(appContext, channelId)
            .setSmallIcon(R.drawable.ic_stat_heart)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(appContext.getColorCompat(R.color.color_primary))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
        intent?.let { notificationBuilder.setContentIntent(it) }
        // A null or empty title or message is left unset, not set to an empty string.
        if (!TextUtils.isEmpty(title)) {
            notificationBuilder.setContentTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            notificationBuilder.setContentText(message)
        }
        largeIcon?.let { notificationBuilder.setLargeIcon(it) }
        return notificationBuilder.build()
    }

    private fun createImageIntent(contentFile: File): PendingIntent {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for the app, otherwise getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(appContext, "${appContext.packageName}.fileprovider", contentFile), "image/*")
        // Lets the activity that handles the view intent read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_IMMUTABLE is added only from API 23, the level where it exists. FLAG_ONE_SHOT lets
        // the intent be sent once.
        return PendingIntent.getActivity(
            appContext,
            randomNotificationId(),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_ONE_SHOT
        )
    }

    private fun randomNotificationId(): Int {
        // nextInt(8999) returns 0 to 8998, so ids fall in 1000 to 9998. A draw of 0 gives 1000,
        // and one of 8998 gives 9998.
        return Random().nextInt(8999) + 1000
    }

    override fun notify(title: String?, message: String?, contentFile: File?, largeIcon: Bitmap?) {
        val notificationManager =
            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = showNotification(title, message, contentFile, largeIcon)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        // This id is drawn separately from the PendingIntent's request code.
        notificationManager.notify(randomNotificationId(), notification)
    }
}

/** MainActivity's name for the pending download that ends in a notification (the countdown or announcement image). */
typealias AnnouncementDownloadAction = NotificationHelper
