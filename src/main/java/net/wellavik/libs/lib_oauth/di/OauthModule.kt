package net.wellavik.libs.lib_oauth.di

import android.app.Activity
import net.wellavik.libs.lib_oauth.managers.callback.OAuthCallbackManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import org.koin.dsl.module

object OauthModule {
    /**
     * The managers are made for the activity given with parametersOf; all share the one callback
     * manager that the activities hand their results to.
     */
    fun getOauthModule(idToken: String) = module {
        single { OAuthCallbackManager() }
        factory { (activity: Activity) -> FacebookAuthManager(activity, get()) }
        factory { (activity: Activity) -> GoogleAuthManager(activity, idToken, get()) }
    }
}
