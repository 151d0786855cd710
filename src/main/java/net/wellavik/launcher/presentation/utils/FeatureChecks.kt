package net.wellavik.launcher.presentation.utils

import net.wellavik.launcher.environment.interfaces.FeatureConfig

/**
 * The features the home tools depend on: one, the native checklist; two, the native guest list.
 */
object FeatureChecks {
    fun isFeatureOne(featureConfig: FeatureConfig): Boolean = featureConfig.isChecklistNative()

    fun isFeatureTwo(featureConfig: FeatureConfig): Boolean = featureConfig.isNativeGuestlistEnabled()
}
