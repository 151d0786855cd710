/*
 * Abstraction that builds a typed API service for a given base URL.
 */
package net.wellavik.libs.lib_flipper.datasources.network.client

interface HttpClient {
    fun <T> createService(service: Class<T>, baseUrl: String): T
}
