package net.wellavik.launcher.utils

import android.graphics.Bitmap
import java.io.File

object NotificationDispatcher {

    /**
     * Posts a local notification; a non-empty contentFile is opened when it is tapped.
     */
    interface Notifier {
        fun notify(title: String?, message: String?, contentFile: File?, largeIcon: Bitmap?)
    }
}
