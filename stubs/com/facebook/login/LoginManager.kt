// Stand-in for the Facebook Login SDK's LoginManager (com.facebook.android:facebook-login), which is
// not built here: logIn opens the SDK's login screen for a result, and the answer read from that
// result is `accessToken`, which tests set; while it is null the user has cancelled.
package com.facebook.login

import android.app.Activity
import android.content.Intent

object LoginManager {
    // The SDK's request code for the login screen (0xface).
    const val REQUEST_CODE = 64206
    var accessToken: String? = null

    fun logIn(activity: Activity, permissions: Collection<String>) =
        activity.startActivityForResult(Intent("com.facebook.LOGIN").putExtra("permissions", ArrayList(permissions)), REQUEST_CODE)

    fun accessTokenFrom(data: Intent?): String? = accessToken
}
