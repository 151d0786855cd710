package com.onetrust.otpublishers.headless.Public

import android.app.AlertDialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

/**
 * Stand-in for the OneTrust CMP SDK (com.onetrust.cmp:native-sdk, not on Maven Central). The data
 * download always succeeds; the banner is a plain dialog with "accept all" and "reject all"; the
 * choice is kept in the app's preferences and shows in the consent script for web views.
 */
class OTPublishersHeadlessSDK(context: Context) {
    private val preferences = context.getSharedPreferences("OTPublishersHeadlessSDK", Context.MODE_PRIVATE)
    private val listeners = mutableListOf<OTEventListener>()

    fun initOTSDKData(storageLocation: String, domainIdentifier: String, languageCode: String, params: Any?, callback: OTCallback) {
        callback.onSuccess(OTResponse("OT_SUCCESS", 200, "Data downloaded for $domainIdentifier ($languageCode)", null))
    }

    fun shouldShowBanner(): Boolean = !preferences.contains(KEY_CONSENT)

    fun addEventListener(listener: OTEventListener) {
        listeners += listener
    }

    fun showBannerUI(activity: AppCompatActivity) {
        AlertDialog.Builder(activity)
            .setMessage("Usamos cookies para mejorar tu experiencia.")
            .setPositiveButton("Aceptar todo") { _, _ -> choose(1) { it.onBannerClickedAcceptAll() } }
            .setNegativeButton("Rechazar todo") { _, _ -> choose(0) { it.onBannerClickedRejectAll() } }
            .show()
    }

    /** The script web views run to learn the choice; optional groups are 0 until accepted. */
    val otConsentJSForWebView: String?
        get() = "var OTExternalConsent = {\"groups\":\"C0001:1,C0002:${preferences.getInt(KEY_CONSENT, 0)}\"};"

    private fun choose(consent: Int, event: (OTEventListener) -> Unit) {
        preferences.edit().putInt(KEY_CONSENT, consent).commit()
        listeners.toList().forEach(event)
    }

    private companion object {
        const val KEY_CONSENT = "consent"
    }
}
