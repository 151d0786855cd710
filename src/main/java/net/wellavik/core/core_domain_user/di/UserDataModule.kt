package net.wellavik.core.core_domain_user.di

import org.koin.core.module.Module

/**
 * The user domain module as the launcher loads it: vendorsBaseUrl is the core API, boomerangBaseUrl
 * the user API, and the onboarding flag turns on the full role list.
 */
object UserDataModule {
    fun getUserDataModule(
        vendorsBaseUrl: Lazy<String>,
        boomerangBaseUrl: String,
        isOnboardingFEEnabled: Boolean
    ): Module = createDomainUserModule(vendorsBaseUrl, boomerangBaseUrl, isOnboardingFEEnabled)
}
