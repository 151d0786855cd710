package net.wellavik.launcher.presentation.screens.main

import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.launcher.domain.managers.DeepLinkChecker
import net.wellavik.launcher.domain.usecases.MainTabsUseCase
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.navigation.DeepLinkRouter
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningTool
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningToolsProvider
import net.wellavik.launcher.presentation.screens.chat.ChatPresenter
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.chat.ChatViewImpl
import net.wellavik.launcher.presentation.screens.main.moremenu.MoreMenuManagerImpl
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManagerImpl
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModelImpl
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModelParams
import net.wellavik.launcher.tracking.nonfatalerrors.NonFatalErrorReporter
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.UrlCheckerImpl
import net.wellavik.launcher.utils.UrlUtilsImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

object MainScreenModule {
    /**
     * What the main screen injects and no other module provides: the planning tools, the HTTP
     * error reporter, the router of in-app URLs, the chat widget, the chat panel (one per main view
     * model, which it holds) and the main view model, looked up with the views the activity passes
     * in (`by inject { parametersOf(MainViewModelParams(...)) }`); the more menu is built on them,
     * and the login dialog is the main view's own (its callbacks carry a native sign-in or a sign-up back).
     */
    fun getMainScreenModule() = module {
        single<PlanningTool> { PlanningToolsProvider(get()) }
        single { NonFatalErrorReporter(get(), get()) }
        single<NavigationHandler> { DeepLinkRouter(androidContext(), get(), get(), get()) }
        single<ChatWidget> { ChatPresenter(androidContext(), get(), get(), get()) }
        factory<ChatView> { ChatViewImpl(get(), get(), get(), get()) }
        single<UserStateManager> {
            UserStateManagerImpl(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
        }
        single { MainTabsUseCase(androidContext(), get(), get(), get()) }
        single { DeepLinkChecker() }
        single<UrlChecker> { UrlCheckerImpl(UrlUtilsImpl()) }
        factory<MainViewModel> { (params: MainViewModelParams) ->
            val moreMenu = MoreMenuManagerImpl(
                params.mainView.hostActivity, params.menuItems, params.slidingUpPanelLayout, get(), get(), get(),
                params.updateHomeTab, { url -> url?.let(params.onMoreMenuMessagesClicked) },
                { url -> url?.let(params.onMoreMenuProfileClicked) },
                params.onProfileLoginClicked, get()
            )
            MainViewModelImpl(
                get(), get(), moreMenu, get(), get(), params.mainView.loginDialogManager, get(), get(), get(),
                get(), get(), get(), get(), get(),
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get<UrlProvider>().webUrl,
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
            ).apply { attachMainView(params.mainView) }
        }
    }
}
