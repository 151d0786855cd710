package net.wellavik.libraries.constants

object TrackingConstants {
    /**
     * The sign-up tracking call for a registration that came with a UTM value; quotes are dropped
     * from the value so the script stays valid, and no value is sent as "organic".
     */
    fun fixUtmValue(utmValue: String?): String {
        val utm = utmValue?.replace(Regex("['\"\\\\]"), "")?.takeIf { it.isNotBlank() } ?: "organic"
        return "ga_trackEventAll('SignUpTracking', 'a-submit', 'd-mobile_app+s-register+utm-$utm+native', 0, 1);"
    }
}
