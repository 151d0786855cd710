/*
 * Declares a single yes-or-no check for whether a feature is enabled.
 */
package net.wellavik.planner.lib.legacy.providers

interface LegacyFlagProvider {
    fun isFeatureEnabled(): Boolean
}
