/*
 * Reads the partner name once, when the companion is first used, and returns that cached value on
 * every call.
 */
package net.wellavik.core.framework.network

import net.wellavik.planner.cpp.KaluesProvider

/**
 * Partner-specific configuration
 */
interface PartnerConfig {

    /**
     * Partner information
     */
    companion object PartnerInfo {
        private val partnerName: String = KaluesProvider.apiPartner()

        fun getPartnerName(): String = partnerName
    }
}
