/*
 * One request header's name and value; Header names the same type.
 */
package net.wellavik.libraries.httpclient.client

data class HttpHeader(val key: String, val value: String)

typealias Header = HttpHeader
