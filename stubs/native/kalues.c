/*
 * Stand-in for the app's native value libraries (libnative-lib.so and libflipper-native-lib.so),
 * which are not in the tree. Each value is a setting: the Java system property "kalues.<name>"
 * (empty when unset), so a run points the app at its own servers and keys. tools/prepare.py
 * builds both libraries from this file into target/native.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    char key[96] = "kalues.";
    int i = 7;
    while (*name && i < 95) key[i++] = *name++;
    key[i] = 0;
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key),
                                                    (*env)->NewStringUTF(env, ""));
}

#define VALUE(cls, name) \
    JNIEXPORT jstring JNICALL Java_net_wellavik_planner_cpp_##cls##_##name(JNIEnv *env, jobject self) \
    { return setting(env, #name); }
#define VALUE_S(cls, name) \
    JNIEXPORT jstring JNICALL Java_net_wellavik_planner_cpp_##cls##_##name(JNIEnv *env, jobject self, jstring s) \
    { return setting(env, #name); }
#define VALUE_B(cls, name) \
    JNIEXPORT jstring JNICALL Java_net_wellavik_planner_cpp_##cls##_##name(JNIEnv *env, jobject self, jboolean b) \
    { return setting(env, #name); }
#define VALUE_SB(cls, name) \
    JNIEXPORT jstring JNICALL Java_net_wellavik_planner_cpp_##cls##_##name(JNIEnv *env, jobject self, jstring s, jboolean b) \
    { return setting(env, #name); }

VALUE(KaluesProvider, apiAuthPwd)
VALUE(KaluesProvider, apiAuthUser)
VALUE(KaluesProvider, apiPartner)
VALUE(KaluesProvider, comscoreProjectId)
VALUE(KaluesProvider, consentCdnLocation)
VALUE_S(KaluesProvider, consentDomainId)
VALUE_S(KaluesProvider, firebaseProjectApiKey)
VALUE_S(KaluesProvider, firebaseProjectAppId)
VALUE_S(KaluesProvider, googleSigningRequestIdToken)
VALUE(KaluesProvider, oauthIdToken)
VALUE(KaluesProvider, pusherChannelAnonymousPrefix)
VALUE(KaluesProvider, pusherChannelSignedPrefix)
VALUE(KaluesProvider, pusherEndPoint)
VALUE_S(KaluesProvider, pusherPrdKey)
VALUE_S(KaluesProvider, pusherPreKey)
VALUE(KaluesProvider, stripePrdPublishableKey)
VALUE(KaluesProvider, stripePrePublishableKey)
VALUE_B(FlipperKaluesProvider, apiKey)
VALUE_SB(FlipperKaluesProvider, checkListWebVsNativeExperimentId)
VALUE_SB(FlipperKaluesProvider, onboardingSkipOnTopVsBottomExperimentId)
