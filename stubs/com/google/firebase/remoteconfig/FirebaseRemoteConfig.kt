// Stand-in for FirebaseRemoteConfig of Firebase Remote Config (com.google.firebase:firebase-config),
// which Maven Central does not serve: only the type that FeatureConfig and AppConfig take; no code
// in the build calls a member of it yet.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig
