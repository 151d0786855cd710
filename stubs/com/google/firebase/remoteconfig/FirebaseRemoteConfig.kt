package com.google.firebase.remoteconfig

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not on Maven Central):
 * the type that the flag interfaces take.
 */
class FirebaseRemoteConfig
