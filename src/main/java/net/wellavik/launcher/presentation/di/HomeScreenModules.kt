/*
 * Builds the home screen's Koin module, handing one HttpClient and one lazy API URL to every
 * network-backed definition so they share both. It registers ten singles, four view models and two
 * factories. Koin resolves each get() when an instance is first requested, so line order here does
 * not matter, but every type fetched must be registered in some loaded module.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.HomeScreenService
import net.wellavik.domain.homescreen.contest.usecase.ContestUseCase
import net.wellavik.domain.homescreen.guestlist.usecase.GuestListUseCase
import net.wellavik.domain.homescreen.keepsearchingvendors.usecase.KeepSearchingVendorsUseCase
import net.wellavik.domain.homescreen.registry.usecases.RegistryUseCase
import net.wellavik.domain.homescreen.shop.usecase.ShopUseCase
import net.wellavik.domain.homescreen.toolsstats.usecases.ToolsStatsUseCase
import net.wellavik.domain.homescreen.websites.usecases.WebsitesUseCase
import net.wellavik.launcher.presentation.homescreen.cards.HomeToolsCards
import net.wellavik.launcher.presentation.homescreen.cards.factory.HomeCardsFactory
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reviewapp.viewmodel.ReviewAppViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewmodel.ShareRealWeddingCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel.ShopCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.homescreen.dialog.vendorteam.VendorTeamDialog
import net.wellavik.launcher.presentation.vendors.filters.expanded.VendorFiltersExpandedViewModel
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Lazy is passed on unread, so building the module does not compute the URL.
 */
fun createHomeScreenModule(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Module = module {

    // Service
    single<HomeScreenService>(definition = HomeScreenServiceDefinition(httpClient, apiUrl))

    // Use Case
    single<KeepSearchingVendorsUseCase>(definition = KeepSearchingVendorsUseCaseDefinition(httpClient, apiUrl))
    single<ToolsStatsUseCase>(definition = ToolsStatsUseCaseDefinition(httpClient, apiUrl))
    single<ContestUseCase>(definition = ContestUseCaseDefinition(httpClient, apiUrl))
    single<WebsitesUseCase>(definition = WebsitesUseCaseDefinition(httpClient, apiUrl))
    single<GuestListUseCase>(definition = GuestListUseCaseDefinition(httpClient, apiUrl))
    single<RegistryUseCase>(definition = RegistryUseCaseDefinition(httpClient, apiUrl))
    // The definition yields ShopUseCaseImpl, but this binds it under ShopUseCase, which is the
    // type other definitions must request.
    single<ShopUseCase>(definition = ShopUseCaseDefinition(httpClient, apiUrl))
    // Each dialog is built once, and the same object is returned for every later request in the
    // container.
    single<VendorTeamDialog>(definition = vendorTeamDialogDefinition)
    single<VendorSearchDialog>(definition = vendorSearchDialogDefinition)
    // These instances live in the requesting owner's ViewModelStore, so they last as long as that
    // owner.
    viewModel<VendorFiltersExpandedViewModel>(definition = vendorFiltersExpandedDefinition)
    viewModel<ShopCardViewModelImpl>(definition = shopCardViewModelDefinition)
    viewModel<ShareRealWeddingCardViewModelImpl>(definition = shareRealWeddingCardViewModelDefinition)
    viewModel<ReviewAppViewModel>(definition = reviewAppCardViewModelDefinition)

    // A new object is built on each request, using the parameters passed with that request.
    factory<HomeCardsFactory>(definition = homeCardsFactoryDefinition)
    factory<HomeToolsCards>(definition = homeToolsCardsDefinition)

}
