package net.wellavik.launcher.presentation.screens.main

import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningTool
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningToolsProvider
import net.wellavik.launcher.tracking.nonfatalerrors.NonFatalErrorReporter
import net.wellavik.libraries.base.interfaces.SessionProvider
import org.koin.dsl.module

object MainScreenModule {
    /**
     * What the main screen injects and no other module provides: the planning tools, the HTTP
     * error reporter and the session (read from the current user).
     */
    fun getMainScreenModule() = module {
        single<PlanningTool> { PlanningToolsProvider(get()) }
        single { NonFatalErrorReporter(get(), get()) }
        single<SessionProvider> {
            val userProvider = get<UserProvider>()
            object : SessionProvider {
                override fun isUserLogged(): Boolean = userProvider.user.isLogged
                override fun getUserAgent(): String = userProvider.user.userAgent.orEmpty()
            }
        }
    }
}
