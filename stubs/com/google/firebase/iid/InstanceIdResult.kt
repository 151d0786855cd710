// Stand-in for InstanceIdResult of Firebase Instance ID (com.google.firebase:firebase-iid), which
// Maven Central does not serve: the push token issued to this app instance.
package com.google.firebase.iid

interface InstanceIdResult {
    val token: String
}
