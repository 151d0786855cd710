/*
 * Starts the Facebook SDK with the stored context and skips the call when the SDK is already
 * initialized.
 */
package net.wellavik.core.framework.utils

import android.content.Context
import com.facebook.FacebookSdk

class FacebookInitializer(val context: Context) : Initializer {
    override fun initialize() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context)
        }
    }
}
