package net.wellavik.launcher.presentation.screens.main

import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningTool
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningToolsProvider
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.chat.ChatViewImpl
import net.wellavik.launcher.tracking.nonfatalerrors.NonFatalErrorReporter
import org.koin.dsl.module

object MainScreenModule {
    /**
     * What the main screen injects and no other module provides: the planning tools, the HTTP
     * error reporter and the chat panel (one per main view model, which it holds).
     */
    fun getMainScreenModule() = module {
        single<PlanningTool> { PlanningToolsProvider(get()) }
        single { NonFatalErrorReporter(get(), get()) }
        factory<ChatView> { ChatViewImpl(get(), get(), get(), get()) }
    }
}
