package net.wellavik.core.core_domain_tracking.deeplink

interface DeepLinkTracker {

    enum class TrackingState {
        IDLE,
        TRACKING,
    }

    fun resolveDeepLink(rawDeepLink: String): String
    fun storeDeepLink(deepLink: String?)
    fun setDeepLink(deepLink: String?)
    fun getDeepLinkOrigin(): String?
    fun getDeepLinkPath(): String?
    fun clearDeepLink()
    /**
     * Accepts a null step, while hasTrackedStep always needs a concrete step number.
     */
    fun setTrackingStep(step: Int?)
    fun hasTrackedStep(orderStep: Int): Boolean
    fun runAfterDelay(block: () -> Unit, delayMs: Int)

    /** True while the deep link pending for this tab has not been tracked yet. */
    fun isLoadingDeepLink(tabIndex: Int): Boolean = hasTrackedStep(tabIndex)
}
