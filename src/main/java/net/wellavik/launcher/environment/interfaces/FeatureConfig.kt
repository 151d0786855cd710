package net.wellavik.launcher.environment.interfaces

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Members with a getter default to that value. The members without one (isFeatureC, isFeatureS,
 * isFeatureA0 to isFeatureE0, the settings, featureMap, versionNumber, stepNames, appConfig, the
 * recommended version and the force-review flag) must be supplied by every implementation.
 */
interface FeatureConfig {
    val isFeatureA: Boolean
        get() = true
    val isFeatureB: Boolean
        get() = true
    val isFeatureC: Boolean
    val isFeatureD: Boolean
        get() = false
    val isFeatureE: Boolean
        get() = false
    val isFeatureF: Boolean
        get() = false
    val isFeatureG: Boolean
        get() = false
    val isFeatureH: Boolean
        get() = false
    val isFeatureI: Boolean
        get() = false
    val isFeatureJ: Boolean
        get() = false
    val isFeatureK: Boolean
        get() = false
    val isFeatureL: Boolean
        get() = false
    val isFeatureM: Boolean
        get() = false
    val isFeatureN: Boolean
        get() = false
    val isFeatureO: Boolean
        get() = false
    val isFeatureP: Boolean
        get() = false
    val isFeatureQ: Boolean
        get() = false
    val isFeatureR: Boolean
        get() = false
    val isFeatureS: Boolean
    val isFeatureT: Boolean
        get() = false
    val isFeatureU: Boolean
        get() = false
    val isFeatureV: Boolean
        get() = false
    val isFeatureW: Boolean
        get() = false
    val isFeatureX: Boolean
        get() = false
    val isFeatureY: Boolean
        get() = false
    val isFeatureZ: Boolean
        get() = false
    val isFeatureA0: Boolean
    val isFeatureC0: Boolean
    val isFeatureD0: Boolean
    val isFeatureE0: Boolean

    // enabled when either of the two flags is on
    val isFeatureF0: Boolean
        get() = isFeatureS or isFeatureC
    val isFeatureG0: Boolean
        get() = false

    /**
     * Every country getter goes through isCountry, which matches only "aR" and ignores case. So
     * unless isCountry is overridden, isArgentina is the only one that can be true.
     */
    val isArgentina: Boolean
        get() = isCountry("aR")
    val isBrazil: Boolean
        get() = isCountry("bR")
    val isCanada: Boolean
        get() = isCountry("cA")
    val isChile: Boolean
        get() = isCountry("cL")
    val isColombia: Boolean
        get() = isCountry("cO")
    val isFrance: Boolean
        get() = isCountry("fR")
    val isIndia: Boolean
        get() = isCountry("iN")
    val isItaly: Boolean
        get() = isCountry("iT")
    val isMexico: Boolean
        get() = isCountry("mX")
    val isPeru: Boolean
        get() = isCountry("pE")
    val isPortugal: Boolean
        get() = isCountry("pT")
    val isUnitedKingdom: Boolean
        get() = isCountry("uK")
    val isUnitedStates: Boolean
        get() = isCountry("uS")
    val isUruguay: Boolean
        get() = isCountry("uY")

    // true when the given country code is this app's country
    fun isCountry(countryCode: String): Boolean = countryCode.equals("aR", ignoreCase = true)

    /**
     * This is one comma-separated string, not a list. The default names four steps, from
     * coupleAndLocation to emailAndPassword.
     */
    val onboardingSteps: String
        get() = "coupleAndLocation,weddingDate,budgetAndGuest,emailAndPassword"
    val settingE: String
    val settingF: String
    val settingI: String
    val settingL: String
    val settingO: String
    val settingR: String

    val featureMap: Map<String, Boolean>
    val versionNumber: Int
    val stepNames: List<String>
    val appConfig: AppConfig

    // the version below which the update-app alert is offered; empty when none is recommended
    fun getUpdateRecommendationAlertVersion(): String

    // shows the review prompt whatever its stored state
    fun isForceReviewEnabled(): Boolean

    /**
     * forceFetch is passed by the caller. The result is a reactive handle, so nothing about the
     * fetch can be assumed finished when the call returns.
     */
    fun fetchRemoteConfig(firebaseConfig: FirebaseRemoteConfig, forceFetch: Boolean): io.reactivex.Completable
}
