/*
 * Decides whether the update-app layer should be shown and records how the user responded to it.
 * The recommended version comes from `FeatureConfig`. Each click on the close or update button
 * stores the current epoch milliseconds in preferences under a fixed key, and a missing key reads
 * as 0L, meaning never clicked. `shouldShowUpdateAppLayer` combines the version comparison with
 * those timestamps. After a click, the layer is hidden again until
 * `UpdateAppThresholdConfig.threshold()` has passed since the later of the two clicks.
 * `resetUserInteractions` removes both keys, which returns the decision to its no-click state.
 */
package net.wellavik.core.core_domain_updateapplayer.data.datasources.preferencesupdateapplayer

import net.wellavik.core.core_domain_updateapplayer.data.model.UpdateAppThresholdConfig
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.base.extensions.VersionChange
import net.wellavik.libraries.base.extensions.compareVersions
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import timber.log.Timber

class UpdateAppLayerPreferencesDataSource(
    private val preferencesProvider: PreferencesStore,
    private val preferencesName: String,
    private val flagSystemManager: FeatureConfig,
) : UpdateAppLayerDataSource {

    /**
     * Decision table. An empty recommended version gives false, and a comparison other than MINOR
     * gives false. A MINOR result with no stored clicks gives true. A MINOR result with a stored
     * click gives true only once the threshold has elapsed since the latest click.
     */
    override fun shouldShowUpdateAppLayer(currentVersion: String): Boolean {
        val recommendedVersion = flagSystemManager.getUpdateRecommendationAlertVersion()

        if (recommendedVersion.isNotEmpty()) {
            // Only the exact `VersionChange.MINOR` result can lead to showing the layer; EQUALS,
            // MAJOR and any other result fall to false.
            if (compareVersions(currentVersion, recommendedVersion) == VersionChange.MINOR) {
                // Has Already clicked buttons?
                if (hasClickedButtons()) {
                    // Threshold achieved?
                    return if (hasAchievedThreshold()) {
                        Timber.tag("UpdateAppLayer")
                            .d("Current version is minor (Current version: $currentVersion, recommended: $recommendedVersion), has clicked buttons & has achieved threshold. Show Update App Layer")
                        true
                    } else {
                        Timber.tag("UpdateAppLayer")
                            .d("Current version is minor (Current version: $currentVersion, recommended: $recommendedVersion), has clicked buttons & doesn't achieved threshold. Don't show Update App Layer")
                        false
                    }
                    //If not, then show Update App Layer
                } else {
                    Timber.tag("UpdateAppLayer")
                        .d("Current version is minor (Current version: $currentVersion, recommended: $recommendedVersion) & doesn't clicked buttons. Show Update App Layer")
                    return true
                }
                // If current version is not minor, then do not show Update App Layer
            } else {
                Timber.tag("UpdateAppLayer")
                    .d("Current version IS NOT minor (Current version: $currentVersion, recommended: $recommendedVersion). Don't show Update App Layer")
                return false
            }
        } else {
            // If updateRecommendationAlertVersion is empty, then do not show Update App Layer
            Timber.tag("UpdateAppLayer")
                .d("updateRecommendationAlertVersion is empty. Don't show Update App Layer")
            return false
        }
    }

    /**
     * Both keys are removed, so `hasClickedButtons` reads false afterwards. The order of the two
     * removals does not matter.
     */
    override fun resetUserInteractions() {
        resetUserHasClickedOnUpdateAppAlert()
        resetUserHasClickedOnCloseAppAlert()
    }

    override fun markCloseClickedOnUpdateAppAlert() {
        // Wall-clock time is stored, so the threshold check in `hasAchievedThreshold` measures
        // elapsed wall-clock milliseconds.
        val timestamp: Long = System.currentTimeMillis()
        preferencesProvider.putLong(
            preferencesName,
            "USER_HAS_CLICKED_ON_CLOSE_APP_ALERT",
            timestamp
        )
        Timber.tag("UpdateAppLayer").d("markCloseClickedOnUpdateAppAlert: $timestamp")
    }

    override fun markUpdateClickedOnUpdateAppAlert() {
        val timestamp: Long = System.currentTimeMillis()
        preferencesProvider.putLong(
            preferencesName,
            "USER_HAS_CLICKED_ON_UPDATE_APP_ALERT",
            timestamp
        )
        Timber.tag("UpdateAppLayer").d("markUpdateClickedOnUpdateAppAlert: $timestamp")
    }

    /**
     * An empty recommended version counts as being in the recommended version. Otherwise, only
     * EQUALS or MAJOR from `compareVersions` counts.
     */
    override fun isAppInRecommendedVersion(currentVersion: String): Boolean {
        var versionResult: VersionChange
        val recommendedVersion = flagSystemManager.getUpdateRecommendationAlertVersion()
        return if (recommendedVersion.isNotEmpty()) {
            versionResult = compareVersions(currentVersion, recommendedVersion)
            val isRecommendedVersion =
                versionResult == VersionChange.EQUALS || versionResult == VersionChange.MAJOR
            Timber.tag("UpdateAppLayer").d("isAppInRecommendedVersion: $isRecommendedVersion (Current version: $currentVersion, versionResult: $versionResult).")
            isRecommendedVersion
        } else {
            Timber.tag("UpdateAppLayer").d("isAppInRecommendedVersion: true (Current version: $currentVersion & recommended is empty).")
            true
        }
    }


    /**
     * Returns 0L when the close click was never stored or has been reset.
     */
    fun getCloseClickedDate(): Long {
        val closePref = preferencesProvider.getLong(
            preferencesName, "USER_HAS_CLICKED_ON_CLOSE_APP_ALERT", 0L
        )
        return closePref
    }

    /**
     * Returns 0L when the update click was never stored or has been reset.
     */
    fun getUpdateClickedDate(): Long {
        val updatePref = preferencesProvider.getLong(
            preferencesName, "USER_HAS_CLICKED_ON_UPDATE_APP_ALERT", 0L
        )
        return updatePref
    }

    /**
     * Measures from the later of the two clicks. For example, a close at 1000 and an update at
     * 5000 give `lastClicked` 5000, and at time 9000 the diff is 4000, which is compared with the
     * threshold. With no clicks, `lastClicked` is 0 and the diff is the whole epoch time, so
     * callers check `hasClickedButtons` first.
     */
    fun hasAchievedThreshold(): Boolean {
        val closeClickedDate: Long = getCloseClickedDate()
        val updateClickedDate: Long = getUpdateClickedDate()
        val lastClicked = if (closeClickedDate > updateClickedDate) {
            closeClickedDate
        } else {
            updateClickedDate
        }
        val currentTime: Long = System.currentTimeMillis()
        val diff = currentTime - lastClicked
        // The comparison is inclusive, so a diff exactly equal to the threshold counts as
        // achieved.
        val hasAchievedThreshold = diff >= UpdateAppThresholdConfig.threshold()
        Timber.tag("UpdateAppLayer")
            .d("hasAchievedThreshold: $hasAchievedThreshold. CurrentTime: $currentTime, closeClickedDate: $closeClickedDate, updateClickedDate: $updateClickedDate, lastClicked: $lastClicked, Diff: $diff vs ${UpdateAppThresholdConfig.threshold()}")
        return hasAchievedThreshold
    }

    /**
     * A single stored click of either kind is enough to return true.
     */
    fun hasClickedButtons(): Boolean {
        return getCloseClickedDate() != 0L ||
                getUpdateClickedDate() != 0L
    }

    /**
     * Removing the key makes `getCloseClickedDate` fall back to 0L.
     */
    fun resetUserHasClickedOnCloseAppAlert() {
        preferencesProvider.remove(preferencesName, "USER_HAS_CLICKED_ON_CLOSE_APP_ALERT")
        Timber.tag("UpdateAppLayer").d("resetUserHasClickedOnCloseAppAlert")
    }

    /**
     * Removing the key makes `getUpdateClickedDate` fall back to 0L.
     */
    fun resetUserHasClickedOnUpdateAppAlert() {
        preferencesProvider.remove(preferencesName, "USER_HAS_CLICKED_ON_UPDATE_APP_ALERT")
        Timber.tag("UpdateAppLayer").d("resetUserHasClickedOnUpdateAppAlert")
    }
}
