/*
 * Declares the presentation layer's Koin definitions in a single module. A definition runs only
 * when it is first requested, and each get() inside it is resolved at that moment, so the order of
 * declarations here does not matter. single keeps one instance per Koin container, factory builds
 * a new one per request, and viewModel ties an instance to the requesting ViewModelStoreOwner.
 */
package net.wellavik.launcher.presentation.di

import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.data.network.service.homescreen.ChecklistService
import net.wellavik.data.network.service.homescreen.ProfileService
import net.wellavik.data.network.service.homescreen.VendorTeamService
import net.wellavik.domain.homescreen.deals.usecase.GetDealsCountUseCase
import net.wellavik.domain.homescreen.deals.usecase.GetDealsUseCase
import net.wellavik.domain.homescreen.checklist.usecases.getchecklist.GetChecklistUseCase
import net.wellavik.domain.homescreen.checklist.usecases.updatetask.UpdateTaskUseCase
import net.wellavik.domain.homescreen.dresses.usecase.DressesFetchUseCase
import net.wellavik.domain.homescreen.guest.usecase.GetGuestsUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetProfileSettingsUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetProfileStatusUseCase
import net.wellavik.domain.homescreen.profile.usecases.UpdateProfileUseCase
import net.wellavik.domain.homescreen.recommendedvendors.usecase.GetRecommendedVendorsUseCase
import net.wellavik.domain.homescreen.review.usecases.ReviewUseCases
import net.wellavik.domain.homescreen.reviewapp.usecase.ReviewAppUseCase
import net.wellavik.domain.homescreen.sharewedding.usecase.ShareRealWeddingUseCase
import net.wellavik.domain.homescreen.vendorteam.usecase.VendorTeamUseCase
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.screens.main.updateappalert.UpdateAppAlertManager
import net.wellavik.launcher.presentation.screens.main.updateappalert.UpdateAppAlertViewModel
import net.wellavik.launcher.tracking.deeplink.DeepLinkTrackingState
import net.wellavik.launcher.presentation.core.navigation.LauncherNavigator
import net.wellavik.launcher.presentation.core.navigation.LauncherNavigatorImpl
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.JavascriptInterface
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.WebViewJsBridge
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JavascriptInterfaceManager
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModelImpl
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewViewModel
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.JavascriptBindings
import net.wellavik.launcher.utils.ActivityState
import net.wellavik.launcher.utils.ContactsManager
import net.wellavik.launcher.utils.DownloadHelper
import net.wellavik.launcher.utils.ImageUploadHandler
import net.wellavik.launcher.utils.LocationPermissionHandler
import net.wellavik.launcher.utils.PermissionResultHandler
import net.wellavik.launcher.utils.UploadResultHandler
import net.wellavik.launcher.utils.UrlManager
import net.wellavik.launcher.utils.UrlManagerImpl
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.launcher.utils.WebUtilsImpl
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The presentation layer's Koin module: the home screen's services, use cases and card view
 * models beside those of createHomeScreenModule, each service created against [baseUrl] when
 * first resolved.
 */
object PresentationModule {
    fun getPresentationModule(httpClient: HttpClient, baseUrl: Lazy<String>): Module = module {
        // Built while the module is declared, before any definition is requested; every definition
        // below that takes block shares this one instance.
        val block = HomeScreenModuleBlock(httpClient, baseUrl)
        // A definition passed as a value rather than a lambda registers under the type that
        // definition returns.
        single(definition = ContextHelperFactory)
        single { GetDealsUseCase(get()) }
        single { GetDealsCountUseCase(get()) }
        // A factory, unlike the card view models below: each request builds a new instance, and no
        // ViewModelStore keeps it.
        factory(definition = RewardCardViewModelFactory)
        viewModel(definition = RegistryCardViewModelFactory)
        viewModel(definition = WebsitesCardViewModelFactory)
        viewModel(definition = KeepSearchingVendorsCardViewModelFactory)
        // ProfileService and ChecklistService are registered as their own singles, so get() can
        // hand the same instance to any definition that needs that type.
        single { httpClient.createService(ProfileService::class.java, baseUrl.value) }
        single { GetEditProfileUseCase(get()) }
        single { UpdateProfileUseCase(get()) }
        single { GetProfileSettingsUseCase(get()) }
        single { GetProfileStatusUseCase(get()) }
        single<ShareRealWeddingUseCase>(definition = ShareWeddingUseCaseFactory(block))
        single<ReviewAppUseCase>(definition = ReviewAppUseCaseFactory(block))
        single<GetGuestsUseCase>(definition = GuestUseCaseFactory(block))
        viewModel(definition = GuestsAppCardViewModelFactory)
        viewModel(definition = GuestListCardViewModelFactory)
        single<GetRecommendedVendorsUseCase>(definition = RecommendedVendorsUseCaseFactory(block))
        viewModel(definition = RecommendedVendorsCardViewModelFactory)
        viewModel(definition = ToolsStatsCardViewModelFactory)
        // VendorTeamService is built inline and not registered, so only this use case holds it and
        // get() cannot resolve it elsewhere.
        single { VendorTeamUseCase(httpClient.createService(VendorTeamService::class.java, baseUrl.value)) }
        viewModel(definition = MyVendorCardViewModelFactory)
        // The checklist, dresses and review-vendor cards and the home services.
        single { httpClient.createService(ChecklistService::class.java, baseUrl.value) }
        single { GetChecklistUseCase(get()) }
        single { UpdateTaskUseCase(get()) }
        viewModel(definition = ChecklistCardViewModelFactory)
        single<DressesFetchUseCase>(definition = DressesUseCaseFactory(block))
        viewModel(definition = DressesCardViewModelFactory)
        single<ReviewUseCases>(definition = ReviewUseCaseFactory(block))
        viewModel(definition = ReviewCardViewModelFactory)
        // Three singles, each registered under the type its definition returns, all built from the
        // same block.
        single(definition = HomescreenServiceProviderH(block))
        single(definition = HomescreenServiceProviderO(block))
        single(definition = HomescreenServiceProviderQ(block))
        // The expanded vendor filters screen's filter data.
        factory(definition = VendorFiltersFactory(block))
        // The home screen: its main call, its view models (the one shared with the main screen too)
        // and the special-offers dialog's.
        single(definition = MainUseCaseFactory(block))
        // These definitions are reached through HomeScreenModuleBlock itself and, unlike the ones
        // above, are not passed block.
        viewModel(definition = HomeScreenModuleBlock.HomescreenPresenterDefinition)
        // Built with no arguments, so nothing is injected into it.
        viewModel { HomeScreenViewModel() }
        viewModel(definition = HomeScreenModuleBlock.SpecialOffersDialogDefinition)
        viewModel(definition = HomeScreenModuleBlock.DealsCardViewModelDefinition)
        viewModel(definition = HomeScreenModuleBlock.EditProfileDialogDefinition)
        // The update-app alert that MainActivity injects, driven by its view model.
        viewModel { UpdateAppAlertViewModel(get(), get(), get(), get(), get(), get()) }
        // A factory: each request builds a new manager around an UpdateAppAlertViewModel resolved
        // at that moment, chosen by the explicit type argument.
        factory { UpdateAppAlertManager(get<UpdateAppAlertViewModel>()) }
        // The main screen's deep-link tracking, one state for the app.
        single<DeepLinkTracker> { DeepLinkTrackingState() }
        // One ActivityState for the whole container, shared by everything that injects it.
        single { ActivityState() }
        // The web tab: its view model around the screen's WebViewModelImpl, the page bridge state,
        // the location helper and the web helpers it and the main screen inject.
        viewModel { (impl: WebViewModelImpl) -> WebViewViewModel(impl) }
        // A new manager for each request, with its first argument always null.
        factory { JavascriptInterfaceManager(null, get()) }
        factory { WebViewJsBridge() }
        factory { JavascriptInterface() }
        // Callers must pass the position as a parameter, for example parametersOf(2) to build
        // JavascriptBindings(2); without it, resolution fails. The web view model above likewise
        // needs its WebViewModelImpl passed in.
        factory { (position: Int) -> JavascriptBindings(position) }
        // Registered only as LauncherNavigator, so a request for LauncherNavigatorImpl itself does
        // not resolve; the same holds for the other interface-typed singles below.
        single<LauncherNavigator> { LauncherNavigatorImpl() }
        single { WebViewLocationHelper(androidContext(), get(), "https://" + androidContext().getString(R.string.url_vendors), get(), get()) }
        // Shares the module's httpClient with the services above rather than building its own.
        single<WebUtils> { WebUtilsImpl(httpClient, get(), get(), get(), get()) }
        single<UrlManager> { UrlManagerImpl(httpClient, get()) }
        single<UploadResultHandler> { ImageUploadHandler(androidContext()) }
        // The main screen's permission results, downloads and contacts import.
        single<PermissionResultHandler> { LocationPermissionHandler(get(), get()) }
        // DownloadHelper and ContactsManager get the context Koin was started with, held for as
        // long as the container keeps these singles.
        single { DownloadHelper(androidContext()) }
        single { ContactsManager(androidContext(), get()) }
    }
}
