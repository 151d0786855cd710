package net.wellavik.planner.multi.home

import android.net.ConnectivityManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.launcher.presentation.homescreen.RecordingTracking
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel.ShopCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel.WebsitesCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.latest
import net.wellavik.launcher.presentation.homescreen.startHomeKoin
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.multi.home.databinding.HomeBasicCardBinding
import net.wellavik.planner.multi.home.databinding.KeepSearchingCardBinding
import net.wellavik.planner.multi.home.databinding.WeddingWebsiteCardBinding
import net.wellavik.planner.multi.home.di.HomeModule
import net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder.KeepSearchingViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.shop.viewholder.ShopCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder.WeddingWebsiteCardViewHolder
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.model.ShareCountdownModels
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.viewmodel.ShareCountdownViewModelImpl
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private val stub = BackendStub.start()
    private val tracking = RecordingTracking()
    private val koin = startHomeKoin(stub, tracking, HomeModule.getHomeModule(), UserDataModule.getUserDataModule(lazy { stub.url }, stub.url + "users/", false),
        module { single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) } })
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light)
    private val parent = FrameLayout(context)
    private val inflater = LayoutInflater.from(context)

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun cardsLoadedFromTheBackendBindIntoTheirViewHolders() {
        val shop = koin.get<ShopCardViewModelImpl>().apply { get() }.card.latest()!!
        val shopHolder = ShopCardViewHolder(HomeBasicCardBinding.inflate(inflater, parent, false))
        shopHolder.bind(shop, useRetina = false)
        assertEquals(shop.buttonTitle, shopHolder.buttonLabel)

        val keepSearching = koin.get<KeepSearchingVendorsCardViewModelImpl>().apply { get() }.card.latest()!!
        val binding = KeepSearchingCardBinding.inflate(inflater, parent, false)
        KeepSearchingViewHolder(binding).bind(keepSearching, null)
        assertEquals(keepSearching.categories.size, (binding.filterBar.getChildAt(0) as ViewGroup).childCount)
        assertEquals(keepSearching.items.size, binding.recyclerView.adapter!!.itemCount)

        // The empty website state inflates its stub and lists the offered designs.
        val website = koin.get<WebsitesCardViewModelImpl>().apply { get() }.card.latest()!!
        val websiteHolder = WeddingWebsiteCardViewHolder(WeddingWebsiteCardBinding.inflate(inflater, parent, false))
        with(websiteHolder) { website.bind() }
        val action = websiteHolder.viewBinding.root.findViewById<TextView>(R.id.action)
        assertEquals(website.mainAction?.text, action.text.toString())
    }

    @Test
    fun shareCountdownLoadsAndTracks() {
        val vm = koin.get<ShareCountdownViewModelImpl>()
        vm.loadShareCountdown()
        var state: ViewState? = null
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            state = vm.getCountdownState().value
            if (state is ViewState.Content<*>) break
            Thread.sleep(50)
        }
        val content = (state as ViewState.Content<*>).value as ShareCountdownModels.ShareCountdownContent
        assertEquals("Share your countdown", content.countdown.title)
        assertTrue(tracking.scripts.isNotEmpty())
    }
}
