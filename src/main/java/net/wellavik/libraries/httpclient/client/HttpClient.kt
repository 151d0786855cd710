/*
 * A contract for building Retrofit services that share headers, header suppliers, a completion
 * callback and logging, plus a suspending single-URL request.
 */
package net.wellavik.libraries.httpclient.client

interface HttpClient {

        fun <T> createService(service: Class<T>, baseUrl: String): T

        fun setCallback(callback: ResponseListener?)

        var isLoggingEnabled: Boolean

        fun addHeader(header: Header)

        fun setInterceptors(interceptors: List<() -> Header?>?)

        suspend fun executeRequest(url: String): HttpCallSummary

}
