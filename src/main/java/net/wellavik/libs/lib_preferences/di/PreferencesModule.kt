/*
 * Registers a single SharedPreferencesStore, built from the Koin-resolved Context, and binds it to
 * the PreferencesStore interface.
 */
package net.wellavik.libs.lib_preferences.di

import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_preferences.providers.SharedPreferencesStore
import org.koin.dsl.bind
import org.koin.dsl.module

object PreferencesModule {
    val instance = module {
        single { SharedPreferencesStore(get()) } bind PreferencesStore::class
    }
}
