/*
 * Converts an OkHttp response into an HttpCallSummary, taking form fields only from FormBody
 * requests and leaving message empty.
 */
package net.wellavik.libraries.httpclient.client

import okhttp3.FormBody
import okhttp3.Response

fun Response.toHttpCallSummary(): HttpCallSummary {
    val requestMethod = request.method
    val url = request.url.toString()
    val formParams = mutableListOf<HttpParam>()
    if (request.body is FormBody) {
        val formBody = request.body as FormBody
        for (i in 0 until formBody.size) {
            formParams.add(HttpParam(formBody.name(i), formBody.value(i)))
        }
    }
    val responseBody = runCatching {
        // peekBody copies the whole body without consuming it, so the response stays readable; any
        // failure gives an empty body.
        peekBody(Long.MAX_VALUE).string()
    }.getOrElse {
        ""
    }
    val success = this.isSuccessful
    val code = this.code
    val message = ""

    return HttpCallSummary(true, success, requestMethod, url, formParams, code, responseBody, message).apply {
        headers.putAll(this@toHttpCallSummary.headers.toMap())
    }
}
