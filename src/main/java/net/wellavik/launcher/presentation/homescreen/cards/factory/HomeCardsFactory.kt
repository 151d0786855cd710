package net.wellavik.launcher.presentation.homescreen.cards.factory

import androidx.lifecycle.LifecycleOwner
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.cards.HomeToolsCards
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewmodel.DealsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewmodel.DressesCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewmodel.GuestListCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewmodel.GuestsAppCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.recommendedvendors.viewmodel.RecommendedVendorsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewmodel.RegistryCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.review.viewmodels.ReviewCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reviewapp.viewmodel.ReviewAppViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reward.viewmodel.RewardCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewmodel.ShareRealWeddingCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel.ShopCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.toolsstats.viewmodel.ToolsStatsCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel.WebsitesCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge

/**
 * The home screen's cards for one owner: each card's view model, the tools cards and the tracking
 * they share, beside the state the main screen shares with home.
 */
internal class HomeCardsFactory(
    val owner: LifecycleOwner,
    val homeScreenViewModel: HomeScreenViewModel,
    val deals: DealsCardViewModelImpl,
    val dresses: DressesCardViewModel,
    val guestList: GuestListCardViewModelImpl,
    val guestsApp: GuestsAppCardViewModelImpl,
    val keepSearchingVendors: KeepSearchingVendorsCardViewModelImpl,
    val myVendor: MyVendorCardViewModel,
    val recommendedVendors: RecommendedVendorsCardViewModelImpl,
    val registry: RegistryCardViewModelImpl,
    val reviewApp: ReviewAppViewModel,
    val reward: RewardCardViewModel,
    val shareRealWedding: ShareRealWeddingCardViewModelImpl,
    val shop: ShopCardViewModelImpl,
    val websites: WebsitesCardViewModelImpl,
    val toolsStats: ToolsStatsCardViewModel,
    val checklist: ChecklistCardViewModel,
    val review: ReviewCardViewModel,
    val homeToolsCards: HomeToolsCards,
    val tracking: TrackingBridge,
)
