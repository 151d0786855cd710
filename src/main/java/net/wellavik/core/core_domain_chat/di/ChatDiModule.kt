/*
 * Builds a Koin module with two singletons: a visibility manager that is given the caller's GUID
 * supplier, and a ChatManager whose enabled flag comes from FeatureConfig.
 */
package net.wellavik.core.core_domain_chat.di

import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManagerImpl
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.managers.ConciergeStatusManager
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * getGUID is passed on as a function, so it is not evaluated while the module is built.
 */
fun createChatModule(getGUID:() -> String): Module {
    return module {

        single {
            ChatVisibilityManagerImpl(
                preferencesProvider = get(),
                getGUID = getGUID,
            )
        } bind ChatVisibilityManager::class

        // Concierge requests follow the same chat flag as the home screen.
        single<ChatManager> {
            // enabled is read once, when Koin first creates this singleton.
            ConciergeStatusManager(
                useCase = get(),
                userProvider = get(),
                guidGenerator = get(),
                enabled = get<FeatureConfig>().environmentOption(),
            )
        }
    }
}
