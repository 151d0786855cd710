package net.wellavik.planner.libs.lib_consent.model

import com.onetrust.otpublishers.headless.Public.OTEventListener

/**
 * Gives every OneTrust UI callback an empty body, so a listener overrides only those it needs.
 */
open class ConsentEventListener : OTEventListener() {
    override fun onBannerClickedAcceptAll() {}
    override fun onBannerClickedRejectAll() {}
    override fun onPreferenceCenterAcceptAll() {}
    override fun onPreferenceCenterRejectAll() {}
    override fun onPreferenceCenterConfirmChoices() {}
    override fun onVendorConfirmChoices() {}
}
