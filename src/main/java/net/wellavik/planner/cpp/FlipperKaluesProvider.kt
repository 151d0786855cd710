/*
 * Exposes strings returned by native functions in flipper-native-lib, which is loaded when an
 * instance is constructed.
 */
package net.wellavik.planner.cpp

class FlipperKaluesProvider {

    init {
        System.loadLibrary("flipper-native-lib")
    }

    external fun apiKey(flag: Boolean = false): String

    external fun checkListWebVsNativeExperimentId(string: String = "aR", flag: Boolean = false): String

    external fun onboardingSkipOnTopVsBottomExperimentId(string: String = "aR", flag: Boolean = false): String
}
