// Stand-in for the Firebase Kotlin entry point (firebase-common-ktx, not served here).
package com.google.firebase.ktx

object Firebase
