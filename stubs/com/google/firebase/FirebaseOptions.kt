// Stand-in for FirebaseOptions of Firebase Common (com.google.firebase:firebase-common), which
// Maven Central does not serve: the api key and application id a Firebase app is set up with.
package com.google.firebase

class FirebaseOptions private constructor(val apiKey: String, val applicationId: String) {

    class Builder {
        private var apiKey = ""
        private var applicationId = ""

        fun setApiKey(apiKey: String) = apply { this.apiKey = apiKey }

        fun setApplicationId(applicationId: String) = apply { this.applicationId = applicationId }

        fun build() = FirebaseOptions(apiKey, applicationId)
    }
}
