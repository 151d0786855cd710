package net.wellavik.launcher.presentation.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the process lifecycle: the whole app going to the background or coming back.
 */
class ForegroundBackgroundListener(private val callback: Callback) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) = callback.onForeground()

    override fun onStop(owner: LifecycleOwner) = callback.onBackground()

    interface Callback {
        fun onBackground()
        fun onForeground()
    }
}
