package net.wellavik.launcher.environment.interfaces

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Unlike FeatureConfig, this interface gives no defaults, so every member must be implemented.
 */
interface AppConfig {
    val isFeatureA: Boolean

    val isFeatureB: Boolean

    val isFeatureC: Boolean

    val isFeatureD: Boolean

    val isFeatureE: Boolean

    val isFeatureF: Boolean

    val isSettingA: Boolean

    val isSettingB: Boolean

    val settingC: String

    val isSettingD: Boolean

    val settingE: String

    val settingF: String

    val isSettingG: Boolean

    val isSettingH: Boolean

    val settingI: String

    val isSettingJ: Boolean

    val isSettingK: Boolean

    val settingL: String

    val isSettingM: Boolean

    val isSettingN: Boolean

    val settingO: String

    val versionNumber: Int

    val stepNames: List<String>

    val settingR: String

    val isSettingS: Boolean

    val isSettingT: Boolean

    val isSettingV: Boolean

    val isSettingW: Boolean

    val isSettingX: Boolean

    val isSettingY: Boolean

    val isSettingZ: Boolean

    /**
     * The values map may hold null entries, and implementations must accept them.
     */
    fun updateRemoteConfig(remoteConfig: FirebaseRemoteConfig, values: Map<String, Any?>, force: Boolean): io.reactivex.Completable
}
