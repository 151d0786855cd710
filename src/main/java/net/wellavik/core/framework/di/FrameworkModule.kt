/*
 * Builds a Koin module of singletons for web view networking, cookies, web utilities, Facebook
 * initialization and URL handling. Platform behaviour is passed in through the three lambdas. Koin
 * resolves each get() when the singleton is first requested, so those dependencies must be
 * declared in a module loaded alongside this one.
 */
package net.wellavik.core.framework.di

import net.wellavik.core.framework.network.NetworkMarker
import net.wellavik.core.framework.network.WebViewNetworkConfig
import net.wellavik.core.framework.utils.FacebookInitializer
import net.wellavik.core.framework.utils.Initializer
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core.framework.webview.CommonWebUtilsImpl
import net.wellavik.core.framework.webview.ExperimentCookieProvider
import net.wellavik.core.framework.webview.NativeAuthFlag
import net.wellavik.core.framework.webview.NativeUrlHandler
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

fun createModule(
    currentUserAgent: () -> String,
    onGetCookie: (String, String) -> String?,
    onUpdateUserAgent: (String) -> Unit,
) = module {
    // androidContext() needs Koin to have been started with an Android context. bind also
    // registers this instance under NetworkMarker, so both types resolve to the same singleton.
    single { WebViewNetworkConfig(androidContext(), currentUserAgent, get(), get()) } bind NetworkMarker::class
    single { ExperimentCookieProvider(get(), onGetCookie) } bind NativeAuthFlag::class
    single { CommonWebUtilsImpl(get(), onUpdateUserAgent) } bind CommonWebUtils::class
    single { FacebookInitializer(get()) } bind Initializer::class
    // There is no bind here, so this singleton can only be resolved as NativeUrlHandler itself.
    single { NativeUrlHandler(get(), get()) }
}
