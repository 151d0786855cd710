/*
 * One HTTP header name and value; the name keys RetrofitHttpClient's header map.
 */
package net.wellavik.libs.lib_flipper.datasources.network.client

data class HttpHeader(val httpField: String, val value: String)
