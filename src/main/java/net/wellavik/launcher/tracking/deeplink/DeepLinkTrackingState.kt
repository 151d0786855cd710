/*
 * Keeps one pending deep link URL, a traffic origin and a step number, and lets a tracking
 * callback run once per step. runAfterDelay calls the callback only when three things hold: an
 * origin is stored, the step equals the one set by setTrackingStep, and state is IDLE. It then
 * sets state to TRACKING, so later calls do nothing until clearDeepLink resets every field.
 */
package net.wellavik.launcher.tracking.deeplink

import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker

internal class DeepLinkTrackingState : DeepLinkTracker {
    private var pendingUrl: String? = null
    private var trafficSource: String? = null
    var pendingRequestId: Int? = null
        private set
    var state: DeepLinkTracker.TrackingState = DeepLinkTracker.TrackingState.IDLE

    private fun isTrackable(step: Int): Boolean =
        !getDeepLinkOrigin().isNullOrEmpty()
                && pendingRequestId == step
                && state == DeepLinkTracker.TrackingState.IDLE

    override fun setDeepLink(url: String?) {
        pendingUrl = url
    }

    override fun getDeepLinkPath(): String? = pendingUrl

    override fun clearDeepLink() {
        setDeepLink(null)
        storeDeepLink(null)
        setTrackingStep(null)
        state = DeepLinkTracker.TrackingState.IDLE
    }

    override fun runAfterDelay(
        requestReduced: () -> Unit,
        step: Int
    ) {
        if (isTrackable(step)) {
            state = DeepLinkTracker.TrackingState.TRACKING
            requestReduced()
        }
    }

    override fun setTrackingStep(step: Int?) {
        pendingRequestId = step
    }

    /**
     * Unlike isTrackable, this ignores state, so it stays true after tracking has started.
     */
    override fun hasTrackedStep(step: Int): Boolean =
        pendingRequestId != null
                && !getDeepLinkOrigin().isNullOrEmpty()
                && step == pendingRequestId

    override fun getDeepLinkOrigin(): String? = trafficSource

    override fun resolveDeepLink(reduced: String): String {
        // A null origin is written as the text null inside the quotes.
        return "appTrackPTrafico('$reduced', '${getDeepLinkOrigin()}');"
    }

    override fun storeDeepLink(origin: String?) {
        trafficSource = origin
    }
}
