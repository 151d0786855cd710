package net.wellavik.libraries.lib_design_system.classes

import android.app.Application

/**
 * Entry point of the design system. The app calls initialize once at start-up; the application
 * is then kept for components that need a context of their own.
 */
class DesignSystem {

    fun initialize(application: Application) {
        Companion.application = application
    }

    companion object {
        lateinit var application: Application
            private set
    }
}
