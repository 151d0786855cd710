package net.wellavik.core.core_domain_auth.data.datasources.legacy

import net.wellavik.libraries.httpclient.client.HttpClient

/**
 * The service is built once, on first use, against baseUrl.
 */
class LegacyAuthDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String
) : LegacyAuthDataSource {

    private val service by lazy { httpClient.createService(LegacyAuthService::class.java, baseUrl) }

    override fun getApi(): LegacyAuthService = service
}
