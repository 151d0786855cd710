/*
 * Robolectric tests that fetch home cards through view models wired by Koin against a BackendStub,
 * bind each card into its view holder inflated under a themed context, and check the resulting
 * views. They also drive the edit-profile view model together with its validator and field
 * helpers, and show a my-account submenu fragment. Each test instance starts the stub and a Koin
 * context in its field initializers, and tearDown stops both, so every test begins with fresh
 * state. Results that the view model posts from a coroutine are polled with awaitContent, which
 * idles the main looper between short sleeps.
 */
package net.wellavik.planner.multi.home

import android.net.ConnectivityManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuItem
import net.wellavik.planner.multi.home.presentation.dialogs.myaccount.MyAccountFragment2
import org.robolectric.Robolectric
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.EditProfileValidator
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.ProfileFieldsManager
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.model.EditProfileUiState
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModelImplV2
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.launcher.presentation.homescreen.RecordingTracking
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel.ShopCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel.WebsitesCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.latest
import net.wellavik.launcher.presentation.homescreen.startHomeKoin
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.multi.home.databinding.HomeBasicCardBinding
import net.wellavik.planner.multi.home.databinding.KeepSearchingCardBinding
import net.wellavik.planner.multi.home.databinding.WeddingWebsiteCardBinding
import net.wellavik.planner.multi.home.di.HomeModule
import net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder.KeepSearchingViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.shop.viewholder.ShopCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder.WeddingWebsiteCardViewHolder
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The Robolectric runner supplies the Android framework, so layout inflation, views and the main
 * looper work inside a JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own stub, and
     * tearDown stops it.
     */
    private val stub = BackendStub.start()
    private val tracking = RecordingTracking()
    /**
     * Declared after stub because field initializers run in order and this one reads stub.url. The
     * user data module is pointed at the stub's url and at a path under it. The inline module
     * binds NetworkManager to a NetworkStatusChecker built from the system ConnectivityManager.
     */
    private val koin = startHomeKoin(stub, tracking, HomeModule.getHomeModule(), EventsModule.getEventsModule(), UserDataModule.getUserDataModule(lazy { stub.url }, stub.url + "user/2.5/", false),
        module { single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) } })
    /**
     * Material components need an AppCompat or MaterialComponents theme to inflate, so every
     * binding here is inflated through this themed wrapper.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light)
    /**
     * Passed as the parent with attachToRoot false, so inflated roots get layout params without
     * being attached.
     */
    private val parent = FrameLayout(context)
    private val inflater = LayoutInflater.from(context)

    /**
     * stopKoin clears the global Koin context so that the next test instance can start a new one.
     */
    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun cardsLoadedFromTheBackendBindIntoTheirViewHolders() {
        // apply { get() } triggers the view model's load, and card.latest() reads the newest
        // posted card; the !! fails the test if no card arrived.
        val shop = koin.get<ShopCardViewModelImpl>().apply { get() }.card.latest()!!
        val shopHolder = ShopCardViewHolder(HomeBasicCardBinding.inflate(inflater, parent, false))
        shopHolder.bind(shop, useRetina = false)
        // The shop holder must show the card's buttonTitle as its button label.
        assertEquals(shop.buttonTitle, shopHolder.buttonLabel)

        val keepSearching = koin.get<KeepSearchingVendorsCardViewModelImpl>().apply { get() }.card.latest()!!
        val binding = KeepSearchingCardBinding.inflate(inflater, parent, false)
        KeepSearchingViewHolder(binding).bind(keepSearching, null)
        // The filter bar's first child holds one view per category, so its child count must equal
        // the number of categories.
        assertEquals(keepSearching.categories.size, (binding.filterBar.getChildAt(0) as ViewGroup).childCount)
        assertEquals(keepSearching.items.size, binding.recyclerView.adapter!!.itemCount)

        // The empty website state inflates its stub and lists the offered designs.
        val website = koin.get<WebsitesCardViewModelImpl>().apply { get() }.card.latest()!!
        val websiteHolder = WeddingWebsiteCardViewHolder(WeddingWebsiteCardBinding.inflate(inflater, parent, false))
        // bind is declared as an extension on the model inside the view holder, so it can only be
        // called within with(holder).
        with(websiteHolder) { website.bind() }
        // The action view is found from the root by id rather than through the binding, because it
        // lives in the inflated stub.
        val action = websiteHolder.viewBinding.root.findViewById<TextView>(R.id.action)
        assertEquals(website.mainAction?.text, action.text.toString())
    }

    @Test
    fun aWebsiteCardBoundAgainShowsTheNewModel() {
        val website = koin.get<WebsitesCardViewModelImpl>().apply { get() }.card.latest()!!
        val holder = WeddingWebsiteCardViewHolder(WeddingWebsiteCardBinding.inflate(inflater, parent, false))
        with(holder) { website.bind() }
        // Rebinding the same holder to a copy with a new description must replace the content;
        // exactly one child afterwards shows the first bind was not appended to.
        with(holder) { website.copy(description = "Tu web, a tu gusto").bind() }
        assertEquals(1, holder.viewBinding.content.childCount)
        assertEquals("Tu web, a tu gusto", holder.viewBinding.content.findViewById<TextView>(R.id.description).text.toString())
    }

    /** The content the view model posts from its IO coroutine, once it is there. */
    private fun LiveData<ViewState>.awaitContent(expected: Any? = null): Any? {
        // Polls at most 100 times with a 20 ms sleep, about two seconds in all. Each round idles
        // the main looper so that posted LiveData values land, then returns the Content value when
        // no expected value is given or when it equals expected. It returns null on timeout, and
        // callers here ignore the result, so a timeout only surfaces in later assertions.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            (value as? ViewState.Content<*>)?.value?.takeIf { expected == null || it == expected }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun editProfileRefusesAShortNameAndSaves() {
        val vm = koin.get<EditProfileViewModelImplV2> { parametersOf(true) }
        vm.loadUserProfile()
        // The profile arrives asynchronously, so the test waits for ProfileLoadedState before
        // anything reads the view model.
        vm.viewState.awaitContent(EditProfileUiState.ProfileLoadedState)
        val binding = EditProfileBinding.inflate(inflater, parent, false)
        // An anonymous implementation of the interface that supplies only the view model and an
        // empty UpdateUserFields.
        val validator = object : EditProfileValidator { override val viewModel = vm; override val updateFields = UpdateUserFields() }
        // checkMandatoryFields is an extension on the binding declared in the validator, hence
        // with(validator). With a freshly inflated, unfilled username and a minimum length of 6,
        // it returns false and sets the field error.
        assertFalse(with(validator) { binding.checkMandatoryFields(minLength = 6) })
        // The error text is errorMinLength formatted with the same minimum, 6.
        assertEquals(context.getString(R.string.errorMinLength, 6), binding.username.error)

        // Save, wait for the saved state, then reload so that the saved name comes back from the
        // stub before prepareFields reads it.
        vm.saveUserProfile(UpdateUserFields(fullName = "Ana Pérez"))
        vm.viewState.awaitContent(EditProfileUiState.ProfileSavedState)
        vm.loadUserProfile()
        vm.viewState.awaitContent(EditProfileUiState.ProfileLoadedState)
        val fields = object : ProfileFieldsManager {
            override val viewModel = vm
            override val updateFields = UpdateUserFields()
        }
        // prepareFields fills the binding from the loaded profile, so fullName must show the name
        // saved above.
        with(fields) { binding.prepareFields() }
        assertEquals("Ana Pérez", binding.fullName.text)
    }

    @Test
    fun myAccountSubmenuOpensTheItemsUrl() {
        // Collects every url that the submenu passes to its callback.
        val opened = mutableListOf<String>()
        val item = MenuItem("Mis pagos", null, "https://web.example/payments", 0, null, null)
        // setup() drives the activity through create, start and resume so that the fragment
        // transaction can commit.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val submenu = MyAccountFragment2.newInstance("Ajustes", listOf(item)) { opened += it }
        // commitNow adds the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, submenu).commitNow()
        val list = submenu.requireView().findViewById<RecyclerView>(R.id.list)
        // measure(0, 0) passes UNSPECIFIED specs; the layout to 1000 by 1000 makes the
        // RecyclerView create its row views. Without it, findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Runs one second of main-looper time so that posted and delayed work finishes before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Clicking the first row must hand its url to the callback exactly once.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("https://web.example/payments"), opened)
    }
}
