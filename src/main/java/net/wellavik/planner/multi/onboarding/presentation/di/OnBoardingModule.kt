/*
 * Declares the Koin bindings for onboarding: the destination activity class, browser intents for
 * the legal and privacy pages, session storage, a navigator that saves sessions, and two view
 * models. The intents are factories, so each get builds a fresh Intent from UrlProvider's webUrl
 * at that moment. Both view models take the Facebook and Google auth managers as parameters at the
 * call site; their other arguments are resolved by type from the graph.
 */
package net.wellavik.planner.multi.onboarding.presentation.di

import android.app.Activity
import android.content.Intent
import android.net.Uri
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnboardingNavigator
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.PreferencesSessionHandler
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.SessionHandler
import net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel.HomeViewModel
import net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object OnBoardingModule {
    /**
     * destinationActivity is where the onboarding leaves for; webSetId the web view set that
     * sign-ins and sign-ups are sent from. The legal pages open in the browser.
     */
    fun getOnBoardingModule(destinationActivity: Class<out Activity>, webSetId: String): Module = module {
        // Named qualifier: consumers must ask for a Class with this exact name to get it.
        single(named("onboardingDestinationActivity")) { destinationActivity }
        factory(named("legalTermsIntent")) { Intent(Intent.ACTION_VIEW, Uri.parse("${get<UrlProvider>().webUrl}/common/legal")) }
        factory(named("privacyPolicyIntent")) { Intent(Intent.ACTION_VIEW, Uri.parse("${get<UrlProvider>().webUrl}/common/privacy")) }
        // Single, so every get<SessionHandler>, including the navigator's, sees one instance.
        single<SessionHandler> { PreferencesSessionHandler(get()) }
        single { OnboardingNavigator { session -> get<SessionHandler>().save(session) } }
        // A plain factory, not viewModel, so each request makes a new instance with no ViewModel
        // scoping; webSetId is captured from the function argument.
        factory { (facebook: FacebookAuthManager, google: GoogleAuthManager) ->
            OnBoardingViewModel(facebook, google, get(), get(), get(), get(), get(), get(), get(), get(), webSetId)
        }
        viewModel { (facebook: FacebookAuthManager, google: GoogleAuthManager) ->
            HomeViewModel(facebook, google, get(), get(), get())
        }
    }
}
