/*
 * Registers one shared OneTrustConsentManager as the ConsentManager, built from the three values
 * passed in.
 */
package net.wellavik.planner.libs.lib_consent.di

import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.libs.lib_consent.managers.OneTrustConsentManager
import org.koin.core.module.Module
import org.koin.dsl.module

object ConsentModule {
    /**
     * googleSignWebClientId is handed to OneTrust as its domain id.
     */
    fun getConsentModule(
        consentCdnLocation: String,
        googleSignWebClientId: String,
        language: String
    ): Module = module {
        // It is bound to the interface type, so lookups must ask for ConsentManager.
        single<ConsentManager> { OneTrustConsentManager(consentCdnLocation, googleSignWebClientId, language) }
    }
}
