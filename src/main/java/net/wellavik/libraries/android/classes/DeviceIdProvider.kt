package net.wellavik.libraries.android.classes

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceIdProvider {
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

/** The device language and country, e.g. "es-AR". */
fun Context.getLocale(): String = resources.configuration.locales[0].toLanguageTag()
