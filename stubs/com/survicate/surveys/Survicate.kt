package com.survicate.surveys

import android.content.Context

/**
 * Stand-in for the Survicate surveys SDK, which is served only from Survicate's own repository:
 * it shows no survey; it remembers that it was initialised and the events that were invoked, the
 * triggers the surveys service would act on.
 */
object Survicate {
    val invokedEvents = mutableListOf<String>()
    var isInitialized = false
        private set

    @JvmStatic
    fun init(context: Context, enableLogging: Boolean) {
        isInitialized = true
    }

    @JvmStatic
    fun invokeEvent(eventName: String) {
        invokedEvents += eventName
    }
}
