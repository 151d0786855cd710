package net.wellavik.libraries.httpclient

import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.libraries.httpclient.client.HttpClientImpl
import okhttp3.CookieJar
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object HttpClientModule {
    /**
     * One client for the whole app; every service it creates shares the given cookie jar.
     */
    fun getHttpClientModule(cookieJar: CookieJar): Module = module {
        single { HttpClientImpl(cookieJar) } bind HttpClient::class
    }
}
