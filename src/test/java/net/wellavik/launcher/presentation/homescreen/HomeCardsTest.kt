/*
 * Loads each home card view model from a Koin graph that startHomeKoin builds over a BackendStub
 * and a RecordingTracking. It checks the emitted card, the view state, the tracking scripts and
 * the requests the stub recorded. Each test reads latest() right after get() or loadCard, so the
 * checks rely on loading having finished when that call returns. The tracking instance goes into
 * the graph, so scripts.size counts what the view models of one test sent. The stub's received
 * list holds method-and-path strings, used to check posts and repeat fetches.
 */
package net.wellavik.launcher.presentation.homescreen

import net.wellavik.domain.homescreen.deals.usecase.GetDealsCountUseCase
import net.wellavik.domain.homescreen.deals.usecase.GetDealsUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewmodel.DealsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewmodel.RegistryCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reward.viewmodel.RewardCardViewModel
import net.wellavik.domain.homescreen.websites.WebsiteModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel.WebsitesCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewmodel.GuestListCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewmodel.GuestsAppCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reviewapp.viewmodel.ReviewAppViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewmodel.ShareRealWeddingCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel.ShopCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.recommendedvendors.viewmodel.RecommendedVendorsCardViewModelImpl
import net.wellavik.domain.homescreen.toolsstats.ToolsStatsType
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.toolsstats.viewmodel.ToolsStatsCardViewModel
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {

    private val stub = BackendStub.start()
    /**
     * Kept in a field so the tests can read the scripts the view models send.
     */
    private val tracking = RecordingTracking()
    private val koin = startHomeKoin(stub, tracking)

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun dealsCardLoadsLogsImpressionsAndMarksADealShown() {
        // Constructed directly from the two use cases in the graph and the shared tracking.
        val vm = DealsCardViewModelImpl(koin.get<GetDealsUseCase>(), koin.get<GetDealsCountUseCase>(), tracking)
        vm.get()
        assertEquals(listOf(11, 12, 13), vm.card.latest()!!.deals.map { it.id })
        assertEquals(ViewState2.ViewStateIdle, vm.state.latest())
        assertTrue(tracking.scripts.single().startsWith("ga_trackEventAll(\"HomeTools\""))
        // Impressions for 11 and 13 must be among the recorded requests. Other requests may also
        // be present.
        assertTrue(stub.received.containsAll(listOf("POST /proveedores/home/deals/11/impression", "POST /proveedores/home/deals/13/impression")))

        // Marking index 1, deal 12, drops it from the next load, so the ids go from 11, 12, 13 to
        // 11, 13.
        vm.markDealShown(1)
        assertEquals(1, vm.selectedIndex.latest())
        vm.get()
        assertEquals(listOf(11, 13), vm.card.latest()!!.deals.map { it.id })
        assertEquals(true, koin.get<GetDealsUseCase>().getDeals(11, 13).blockingGet())
        assertEquals(false, koin.get<GetDealsUseCase>().getDeals(12).blockingGet())
    }

    @Test
    fun rewardCardLoadsTheContest() {
        val vm = koin.get<RewardCardViewModel>()
        vm.get()
        assertEquals("HomeTools", vm.card.latest()!!.googleAnalyticsEvent!!.category)
        assertEquals(ViewState.ViewStateIdle, vm.state.latest())
        assertEquals(1, tracking.scripts.size)
    }

    @Test
    fun registryCardLoadsAndAFailureShowsTheError() {
        val vm = koin.get<RegistryCardViewModelImpl>()
        vm.get()
        assertEquals("https://img.example/registry@2x.jpg", vm.card.latest()!!.retinaImageUrl)
        assertEquals(ViewState2.ViewStateIdle, vm.state.latest())
        // Stopping the stub makes the next load fail, which must turn the state into
        // ViewStateError with null fields.
        stub.stop()
        vm.get()
        assertEquals(ViewState2.ViewStateError(null, null), vm.state.latest())
    }

    @Test
    fun websitesCardLoadsTheWebsiteState() {
        val vm = koin.get<WebsitesCardViewModelImpl>()
        vm.get()
        val website = vm.card.latest()!!
        assertEquals(WebsiteModel.Status.EMPTY, website.status)
        assertEquals("https://web.example/clasica", website.websites!!.single().url)
        assertEquals(ViewState2.ViewStateIdle, vm.state.latest())
        assertEquals(1, tracking.scripts.size)
    }

    @Test
    fun keepSearchingCardLoadsAndAThumbLoadsItsCategorysVendors() {
        val vm = koin.get<KeepSearchingVendorsCardViewModelImpl>()
        vm.get()
        val card = vm.card.latest()!!
        assertEquals(listOf("photo", "venue"), card.categories.map { it.id })
        assertEquals("Foto Sur", card.items.single().title)
        // Selecting a thumb with category venue loads that category's vendors. cakes below ends in
        // the error state.
        vm.selectThumb("t1", "venue")
        assertEquals(96f, vm.getVendors().latest()!!.single().rating)
        vm.selectThumb("t1", "cakes")
        assertEquals(ViewState2.ViewStateError(null, null), vm.state.latest())
    }

    @Test
    fun shopShareWeddingAndReviewAppCardsLoad() {
        val shop = koin.get<ShopCardViewModelImpl>().apply { get() }
        assertEquals("https://shop.example", shop.card.latest()!!.buttonUrl)
        val share = koin.get<ShareRealWeddingCardViewModelImpl>().apply { get() }
        assertEquals("Compartí tu boda", share.card.latest()!!.title)
        val review = koin.get<ReviewAppViewModel>().apply { get() }
        assertEquals("${stub.site}/feedback", review.card.latest()!!.secondaryUrl)
        assertEquals(ViewState.ViewStateIdle, review.state.latest())
        assertEquals(3, tracking.scripts.size)
    }

    @Test
    fun guestsAppCardIsFetchedOnceUntilRefreshed() {
        val vm = koin.get<GuestsAppCardViewModelImpl>()
        vm.loadCard()
        assertEquals(listOf("${stub.site}/guests/1", "${stub.site}/guests/2"), vm.card.latest()!!.items.map { it.uri })
        // A plain second loadCard does not fetch again. Only isRefresh true does, giving two
        // requests in total.
        vm.loadCard()
        vm.loadCard(isRefresh = true)
        assertEquals(2, stub.received.count { it == "GET /proveedores/home/guests-app" })
    }

    @Test
    fun guestListCardShowsItsCounts() {
        val vm = koin.get<GuestListCardViewModelImpl>()
        vm.get()
        assertEquals(listOf(3, 2), vm.card.latest()!!.items.map { it.quantity })
        // This card ends in ViewStateContent, unlike the other cards, which end Idle.
        assertEquals(ViewState2.ViewStateContent, vm.state.latest())
    }

    @Test
    fun recommendedVendorsCardLoadsAndACategoryLoadsItsVendors() {
        val vm = koin.get<RecommendedVendorsCardViewModelImpl>()
        vm.get()
        assertEquals(listOf("v1"), vm.card.latest()!!.vendors().map { it.id })
        // A category choice fills the separate vendors stream, while the card itself still holds
        // v1.
        vm.loadCard("t1", "venue")
        assertEquals(listOf("v2", "v3"), vm.vendors.latest()!!.map { it.id })
        vm.loadCard("t1", "cakes")
        assertEquals(ViewState2.ViewStateError(null, null), vm.state.latest())
    }

    @Test
    fun toolsStatsAndVendorTeamCardsLoad() {
        val stats = koin.get<ToolsStatsCardViewModel>().apply { get() }
        assertEquals(listOf(ToolsStatsType.CHECKLIST, ToolsStatsType.BUDGET), stats.card.latest()!!.items.map { it.type })
        val team = koin.get<MyVendorCardViewModel>().apply { get() }.card.latest()!!
        // One booked vendor out of two in total.
        assertEquals(1 to 2, team.bookedVendorCount to team.totalVendorCount)
        // Two scripts across the two cards loaded in this test.
        assertEquals(2, tracking.scripts.size)
    }
}
