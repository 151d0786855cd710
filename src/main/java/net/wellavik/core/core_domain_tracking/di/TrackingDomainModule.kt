package net.wellavik.core.core_domain_tracking.di

import org.koin.core.module.Module

object TrackingDomainModule {
    /**
     * Experiments are tracked on [baseDomain]; internal trackings on its [checklistVersion] root
     * (baseDomain + "v1/", say).
     */
    fun getTrackingDomainModule(baseDomain: String, checklistVersion: String): Module =
        createTrackingModule(coreApiUrl = baseDomain, rootUrl = "$baseDomain$checklistVersion/")
}
