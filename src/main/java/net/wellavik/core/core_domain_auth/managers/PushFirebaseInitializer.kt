package net.wellavik.core.core_domain_auth.managers

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import net.wellavik.planner.cpp.KaluesProvider
import timber.log.Timber

class PushFirebaseInitializer {

    companion object {
        /**
         * Also serves as the Firebase app name.
         */
        const val PUSH_NOTIFICATIONS_TAG = "[PUSH_NOTIFICATIONS]"

        fun getTag(): String {
            return PUSH_NOTIFICATIONS_TAG
        }
    }

    fun initialize(context: Context) {
        Timber.tag("DEVICE_TOKEN").a("Initializing new Firebase custom app for Push Notifications...")
        initializeFirebaseApp(context)
    }

    private fun initializeFirebaseApp(context: Context) {
        val apiKey = KaluesProvider.getFirebaseApiKey()
        val applicationId = KaluesProvider.getFirebaseApplicationId()

        val options = FirebaseOptions.Builder()
            .c(apiKey)
            .b(applicationId)
            .build()

        // Registers a second, named Firebase app. FirebaseTokenManagerImpl finds it by this name,
        // so this must run before any token arrives.
        FirebaseApp.initializeApp(context, options, PUSH_NOTIFICATIONS_TAG)
    }
}
