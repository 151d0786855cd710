/*
 * Receives the summary of a completed HTTP call; ResponseListener names the same type.
 */
package net.wellavik.libraries.httpclient.client

interface HttpCallback {
    fun onCallCompleted(httpCallSummary: HttpCallSummary)
}

typealias ResponseListener = HttpCallback
