package net.wellavik.libraries.httpclient.client

/**
 * One form field of a request; Gson writes it as {"key": …, "value": …}.
 */
data class HttpParam(val key: String, val value: String)
