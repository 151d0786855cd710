/*
 * Singleton that returns strings implemented in the native-lib library. The library is loaded in
 * the object initializer, which runs before any member is first used. Functions that take a string
 * parameter default it to "aR" when called without one.
 */
package net.wellavik.planner.cpp

object KaluesProvider {
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * These getters call their native function on every read, with the default argument, so no
     * value is cached.
     */
    val googleSigningRequestIdToken: String get() = googleSigningRequestIdToken()
    val pusherPrdKey: String get() = pusherPrdKey()
    val pusherPreKey: String get() = pusherPreKey()

    external fun apiAuthPwd(): String

    external fun apiAuthUser(): String

    external fun apiPartner(): String

    external fun comscoreProjectId(): String

    external fun consentCdnLocation(): String

    external fun consentDomainId(string: String = "aR"): String

    external fun firebaseProjectApiKey(string: String = "aR"): String

    external fun firebaseProjectAppId(string: String = "aR"): String

    external fun googleSigningRequestIdToken(string: String = "aR"): String

    external fun oauthIdToken(): String

    external fun pusherChannelAnonymousPrefix(): String

    external fun pusherChannelSignedPrefix(): String

    external fun pusherEndPoint(): String

    external fun pusherPrdKey(string: String = "aR"): String

    external fun pusherPreKey(string: String = "aR"): String

    external fun stripePrdPublishableKey(): String

    external fun stripePrePublishableKey(): String
}
