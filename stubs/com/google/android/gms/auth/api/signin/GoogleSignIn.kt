// Stand-in for Google Sign-In of Play services (com.google.android.gms:play-services-auth), which is
// not built here: the sign-in intent opens the account picker, and the ID token read from its
// result is `idToken`, which tests set; while it is null the user has cancelled.
package com.google.android.gms.auth.api.signin

import android.content.Intent

object GoogleSignIn {
    var idToken: String? = null

    fun signInIntent(serverClientId: String): Intent =
        Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", serverClientId)

    fun idTokenFrom(data: Intent?): String? = idToken
}
