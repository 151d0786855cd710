package net.wellavik.launcher.di

import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.interfaces.BuildSettings
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The base URLs that the feature modules look up by name, and the build settings read from the
 * environment's URLs.
 */
object FeatureEnvironmentModule {
    fun getFeatureEnvironmentModule(
        urlProvider: UrlProvider,
        customerPromotionsUrl: String,
        budgetAndContractsUrl: String
    ): Module = module {
        single(named("base_url_onboarding")) { customerPromotionsUrl }
        single(named("base_url_vendors")) { budgetAndContractsUrl }
        single<BuildSettings> {
            object : BuildSettings {
                override fun getWebUrl(): String = urlProvider.webUrl
            }
        }
    }
}
