// Stand-in for FirebaseApp of Firebase Common (com.google.firebase:firebase-common), which Maven
// Central does not serve: named apps kept in memory with their options; no Google services are
// reached. Initialising a name again replaces that app (the real SDK refuses a taken name).
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val name: String, val options: FirebaseOptions) {

    companion object {
        private val apps = mutableMapOf<String, FirebaseApp>()

        @JvmStatic
        fun getInstance(name: String): FirebaseApp =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")

        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions, name: String): FirebaseApp =
            FirebaseApp(name, options).also { synchronized(apps) { apps[name] = it } }
    }
}
