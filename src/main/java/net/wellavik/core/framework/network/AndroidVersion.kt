package net.wellavik.core.framework.network

import android.os.Build

/**
 * Android version system information helper
 */
interface AndroidVersion {
    /**
     * Android version information
     */
    companion object AndroidVersionInfo {
        /**
         * Returns the user-visible release string, not the SDK integer.
         */
        fun getReleaseVersion(): String = Build.VERSION.RELEASE
    }
}
