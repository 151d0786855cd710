package net.wellavik.planner.android.managers.media

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A new file name for a photo, "<app name>_<yyyyMMdd_HHmmss>.jpg", unique to the second.
 */
fun getMediaFileName(context: Context): String {
    val appName = context.applicationInfo.loadLabel(context.packageManager).toString().replace(' ', '_')
    return "${appName}_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}.jpg"
}
