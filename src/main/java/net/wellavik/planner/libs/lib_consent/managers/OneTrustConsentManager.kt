/*
 * Wraps the headless consent SDK behind ConsentManager and republishes the SDK's consent
 * JavaScript for web views through a BehaviorSubject. initialize creates the SDK once and loads
 * its data. A successful load, and each confirming choice made in the banner or preference center,
 * reads the current script and pushes it to jsSubject. initialize must run before showBanner or
 * shouldShowBanner, because both read the lateinit SDK field and throw if it was never assigned.
 */
package net.wellavik.planner.libs.lib_consent.managers

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import io.reactivex.subjects.BehaviorSubject
import net.wellavik.planner.libs.lib_consent.model.ConsentEventListener
import timber.log.Timber

class OneTrustConsentManager(
    private val cdnLocation: String,
    private val domainId: String,
    private val language: String
) : ConsentManager {

    /**
     * Created on the first initialize call and reused by every later call.
     */
    private lateinit var otPublishersHeadlessSDK: OTPublishersHeadlessSDK

    /**
     * Holds the latest published script and replays it to each new subscriber. It keeps its
     * previous value when the SDK returns no script.
     */
    override val jsSubject: BehaviorSubject<String> by lazy { BehaviorSubject.createDefault("") }

    override fun showBanner(activity: AppCompatActivity) {
        Timber.tag("OneTrustPlanner").d("Show contest screen")
        // The listener reacts only to the four events that end a consent decision. Each super call
        // keeps whatever ConsentEventListener itself does for that event before the script is
        // republished.
        otPublishersHeadlessSDK.addEventListener(object : ConsentEventListener() {
            override fun onBannerClickedAcceptAll() {
                super.onBannerClickedAcceptAll()
                onConsentGiven()
            }

            override fun onPreferenceCenterAcceptAll() {
                super.onPreferenceCenterAcceptAll()
                onConsentGiven()
            }

            override fun onPreferenceCenterConfirmChoices() {
                super.onPreferenceCenterConfirmChoices()
                onConsentGiven()
            }

            override fun onVendorConfirmChoices() {
                super.onVendorConfirmChoices()
                onConsentGiven()
            }
        })
        otPublishersHeadlessSDK.showBannerUI(activity)
    }

    override fun initialize(context: Context) {
        // The guard lets initialize run again to reload the SDK data on the same instance instead
        // of creating a second one.
        if (!::otPublishersHeadlessSDK.isInitialized)
            otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
        otPublishersHeadlessSDK.initOTSDKData(
            cdnLocation,
            domainId,
            language,
            null,
            object : OTCallback {
                override fun onFailure(otErrorResponse: OTResponse) {
                    Timber.tag("OneTrustPlanner").d("initOTSDKData onFailure: $otErrorResponse")
                }

                override fun onSuccess(otSuccessResponse: OTResponse) {
                    Timber.tag("OneTrustPlanner")
                        .d("initOTSDKData onSuccess: status = ${otSuccessResponse.responseCode}")
                    onConsentGiven()
                }
            }
        )
    }

    override fun shouldShowBanner(): Boolean = otPublishersHeadlessSDK.shouldShowBanner()

    private fun onConsentGiven() {
        publishConsentJs()
    }

    private fun publishConsentJs() {
        val otConsentJSForWebView = otPublishersHeadlessSDK.otConsentJSForWebView
        if (otConsentJSForWebView != null) {
            Timber.tag("OneTrustPlanner").d("Setting new javascriptForWebView: $otConsentJSForWebView")
            jsSubject.onNext(otConsentJSForWebView)
        } else {
            Timber.tag("OneTrustPlanner")
                .d("Don't setting new javascriptForWebView because otPublishersHeadlessSDK.otConsentJSForWebView is null")
        }
    }
}
