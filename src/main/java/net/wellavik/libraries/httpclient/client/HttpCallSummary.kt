/*
 * A plain record of one HTTP call's request and response.
 */
package net.wellavik.libraries.httpclient.client

import java.util.TreeMap

data class HttpCallSummary(
    val isNativeCall: Boolean = true,
    val isSuccessful: Boolean = false,
    val requestMethod: String = "",
    val url: String = "",
    val formParams: List<HttpParam> = emptyList(),

    val responseCode: Int = 0,
    val responseBody: String = "",
    val message: String = ""
) {
    /**
     * Declared outside the constructor, so equals and copy ignore headers; lookups ignore the case
     * of header names.
     */
    val headers = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
}

typealias HttpResultResponse = HttpCallSummary
