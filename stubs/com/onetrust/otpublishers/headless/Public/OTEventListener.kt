package com.onetrust.otpublishers.headless.Public

/**
 * Stand-in for OneTrust's OTEventListener (the OneTrust CMP SDK is not on Maven Central): the
 * consent actions the stand-in banner reports.
 */
abstract class OTEventListener {
    abstract fun onBannerClickedAcceptAll()
    abstract fun onBannerClickedRejectAll()
    abstract fun onPreferenceCenterAcceptAll()
    abstract fun onPreferenceCenterRejectAll()
    abstract fun onPreferenceCenterConfirmChoices()
    abstract fun onVendorConfirmChoices()
}
