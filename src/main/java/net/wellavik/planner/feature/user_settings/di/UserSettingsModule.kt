/*
 * Builds the Koin module for the user settings dialogs. Each view model is also bound to its View
 * interface, so either type resolves to it. The UrlProvider passed in is captured by the lambda
 * and handed to the constructor directly, not looked up in the container.
 */
package net.wellavik.planner.feature.user_settings.di

import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.notifications.NotificationsSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.notifications.NotificationsSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsView
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object UserSettingsModule {
    /**
     * Forwards to createUserSettingsModule, and each call builds a new Module.
     */
    fun getUserSettingsModule(environmentProvider: UrlProvider): Module = createUserSettingsModule(environmentProvider)

    fun createUserSettingsModule(endpointsConfig: UrlProvider): Module =
        module {
            viewModel {
                // Each get() is resolved by the constructor parameter type at its position. If the
                // constructor parameters change, this list must change with them, and every type
                // must be declared in a loaded module, or creation fails at runtime.
                UserSettingsViewModel(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    endpointsConfig
                )
            } bind UserSettingsView::class

            viewModel {
                // Three dependencies are resolved from the container, and no UrlProvider is
                // passed.
                NotificationsSettingsViewModel(
                    get(),
                    get(),
                    get()
                )
            } bind NotificationsSettingsView::class
        }
}
