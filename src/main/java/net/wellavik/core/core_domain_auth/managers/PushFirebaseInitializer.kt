/*
 * Creates a secondary, named Firebase app for push notifications from an API key and application
 * id supplied by two lambdas. The name is PUSH_NOTIFICATIONS_TAG, which FirebaseTokenManagerImpl
 * reads through getTag() to find the same app.
 */
package net.wellavik.core.core_domain_auth.managers

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import net.wellavik.planner.cpp.KaluesProvider
import timber.log.Timber

/**
 * The key and app id come from the native secrets unless given.
 */
class PushFirebaseInitializer(
    private val apiKey: () -> String = { KaluesProvider.firebaseProjectApiKey() },
    private val applicationId: () -> String = { KaluesProvider.firebaseProjectAppId() },
) {

    companion object {
        const val PUSH_NOTIFICATIONS_TAG = "[PUSH_NOTIFICATIONS]"

        fun getTag(): String {
            return PUSH_NOTIFICATIONS_TAG
        }
    }

    fun initialize(context: Context) {
        Timber.tag("DEVICE_TOKEN").d("Initializing new Firebase custom app for Push Notifications...")
        initializeFirebaseApp(context)
    }

    // The lambdas are invoked here at each call, not at construction; Firebase rejects a second
    // app under the same name, so this should run once per process.
    private fun initializeFirebaseApp(context: Context) {
        val options = FirebaseOptions.Builder()
            .setApiKey(apiKey())
            .setApplicationId(applicationId())
            .build()

        FirebaseApp.initializeApp(context, options, PUSH_NOTIFICATIONS_TAG)
    }
}
