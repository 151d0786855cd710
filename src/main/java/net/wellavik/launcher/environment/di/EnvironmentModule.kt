/*
 * Registers two Koin singletons. The first is an EnvironmentUrlProvider served as UrlProvider,
 * built from the given subdomains, the Android context and a scheme resource. The second is a
 * FlagSystemManagerImpl served as FeatureConfig, built from a new RemoteConfigManagerImpl, the
 * debug options, the lazy native-auth check and two instances that Koin resolves by type.
 */
package net.wellavik.launcher.environment.di

import net.wellavik.launcher.environment.classes.DebugOptions
import net.wellavik.launcher.environment.classes.FlagSystemManagerImpl
import net.wellavik.launcher.environment.classes.RemoteConfigManagerImpl
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * customScheme is a string resource id, read through context.getString each time the provider's
 * scheme is asked for.
 */
fun environmentModule(
    mobileWebSubdomain: String,
    webSubdomain: String,
    apiSubdomain: String,
    nativeApiSubdomain: String,
    customScheme: Int,
    debugOptions: DebugOptions,
    hasNativeAuth: Lazy<Boolean>,
): Module = module {
    single {
        EnvironmentUrlProvider(
            mobileWebSubdomain,
            webSubdomain,
            apiSubdomain,
            nativeApiSubdomain,
            androidContext(),
            customScheme,
        )
    } bind UrlProvider::class
    // Both get() calls must find matching definitions in the running Koin graph when this
    // singleton is first created, or Koin throws at that point.
    single {
        FlagSystemManagerImpl(
            RemoteConfigManagerImpl(),
            debugOptions,
            hasNativeAuth,
            get(),
            get(),
        )
    } bind FeatureConfig::class
}
