/*
 * Acts on a push token only when it equals the instance token of the Firebase app registered under
 * PushFirebaseInitializer's tag. onToken fetches that app's instance id asynchronously. On a
 * match, handleValidToken stores the token, and sendRegistrationToServer then registers it with
 * the auth service, the callback and AppsFlyer. A token from another project, a failed lookup or a
 * missing app only produces a log line.
 */
package net.wellavik.core.core_domain_auth.managers

import android.content.Context
import android.provider.Settings
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthService
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import timber.log.Timber

class FirebaseTokenManagerImpl(
    private val context: Context,
    private val versionName: String,
    private val googleApiAvailability: GoogleApiAvailability,
    private val onUpdateDeviceToken: (token: String) -> Unit,
    private val preferencesProvider: PreferencesStore,
) : TokenManager {

    override fun onToken(token: String, authService: LegacyAuthService) {
        Timber.tag("DEVICE_TOKEN").d("handleToken: %s", token)
        fetchFirebaseToken(token, authService)
    }

    override fun isPlayServicesAvailable(): Boolean {
        // Only ConnectionResult.SUCCESS counts; any other status, such as an update being
        // required, yields false.
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    private fun fetchFirebaseToken(token: String, authService: LegacyAuthService) {
        // The lookup by name needs PushFirebaseInitializer.initialize to have run earlier so that
        // the named app exists.
        val pushNotificationsFirebaseApp = FirebaseApp.getInstance(PushFirebaseInitializer.getTag())
        pushNotificationsFirebaseApp?.let {
            FirebaseInstanceId.getInstance(it).instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val instanceId = task.result
                        val instanceToken = instanceId?.token
                        // A different or null instance token means the token belongs to another
                        // Firebase project, so it is ignored.
                        if (token == instanceToken) {
                            Timber.tag("DEVICE_TOKEN")
                                .d("Received token is from the Push Notification Firebase project: %s", token)
                            handleValidToken(token, authService)
                        } else {
                            Timber.tag("DEVICE_TOKEN")
                                .d("Received token isn't from the Push Notification Firebase project. Don't do anything with it")
                        }

                    } else {
                        Timber.tag("DEVICE_TOKEN").w(task.exception, "getInstanceId failed")
                    }
                })
        } ?: run {
            Timber.tag("DEVICE_TOKEN").d("PushNotificationsFirebaseApp is null")
        }
    }

    private fun handleValidToken(token: String, authService: LegacyAuthService) {
        Timber.tag("DEVICE_TOKEN").d("handleValidToken: %s", token)
        // The token is stored before registration, so it is kept even if the network call later
        // fails.
        preferencesProvider.putString(key = "sharedPreferencesToken", value = token)
        sendRegistrationToServer(token, authService)
    }

    private fun sendRegistrationToServer(token: String, authService: LegacyAuthService) {
        // Server registration pairs the token with the app version and the platform's ANDROID_ID,
        // not the cookie-based device id.
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        // Registration runs on the IO dispatcher, and any Throwable is only logged; the callback
        // and AppsFlyer below run at once without waiting for its result.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                authService.registerDevice(token, versionName, deviceId)
                Timber.tag("DEVICE_TOKEN").d("registerDevice success")
            } catch (e: Throwable) {
                Timber.tag("DEVICE_TOKEN").e(e, "RegisterDevice failure")
            }
        }

        onUpdateDeviceToken(token)

        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token)
    }
}
