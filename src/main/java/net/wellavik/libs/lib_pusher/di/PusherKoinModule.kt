/*
 * Builds a Koin module that registers one shared PusherManager, created on first request from the
 * given endpoint, channel prefixes, key, cluster and authorization header settings.
 */
package net.wellavik.libs.lib_pusher.di

import com.pusher.client.PusherOptions
import net.wellavik.libs.lib_pusher.PusherManager
import org.koin.dsl.module

fun createPusherModule(
    endpoint: String,
    channelSignedPrefix: String,
    channelAnonymousPrefix: String,
    apiKey: String,
    cluster: String,
    headersAuthorizationKey: String,
    headersAuthorizationValue: String,
    conciergeClass: Class<*>,
    options: PusherOptions? = null
) = module {
    // Arguments pass through in declaration order, and options stays null unless the caller
    // supplies one.
    single { PusherManager(endpoint, channelSignedPrefix, channelAnonymousPrefix,
        apiKey, cluster, headersAuthorizationKey, headersAuthorizationValue, conciergeClass, options) }
}
