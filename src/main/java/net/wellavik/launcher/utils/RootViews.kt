package net.wellavik.launcher.utils

import android.annotation.SuppressLint
import android.view.View

/**
 * The root views of the app's windows, read from the window manager; the last one is the window on
 * top (a dialog over its activity).
 */
object RootViews {

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun getRootView(): View? = runCatching {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        views.lastOrNull() as? View
    }.getOrNull()
}
