/*
 * Binds home-screen card view holders and list adapters to real views and checks what they show
 * and which callbacks taps fire. The keep-searching tests take the card from a view model resolved
 * through startHomeKoin, which is wired to a BackendStub. They bind it into the inflated card
 * layout under a Material theme. The dress and vendor adapters are driven directly through
 * onCreateViewHolder and onBindViewHolder. The shop holder is built over a container assembled in
 * code with the ids it looks up. tearDown stops Koin and the stub after each test.
 */
package net.wellavik.launcher.presentation.homescreen

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.R as MaterialR
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder.KeepSearchingVendorsCardViewHolder
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder.bind
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.DressesCardAdapter
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.MyVendorCardAdapter
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.widget.BetterViewAnimator
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewholder.ShopViewHolder
import net.wellavik.launcher.presentation.homescreen.cards.layouts.StateCardErrorLayout
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeCardHoldersTest {

    /**
     * Started before Koin, since startHomeKoin takes the stub.
     */
    private val stub = BackendStub.start()
    private val koin = startHomeKoin(stub, RecordingTracking())

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun keepSearchingCardShowsTabsAndVendorsAndItsButtonsOpenTheCategory() {
        // apply runs get() so the card has loaded before latest() is read. `!!` fails the test if
        // no card was emitted.
        val vm = koin.get<KeepSearchingVendorsCardViewModelImpl>().apply { get() }
        val card = vm.card.latest()!!
        // The Material theme is set on the application before inflating, because the layout holds
        // a Material TabLayout.
        val context = RuntimeEnvironment.getApplication().apply { setTheme(MaterialR.style.Theme_MaterialComponents_Light) }
        val view = LayoutInflater.from(context).inflate(R.layout.item_keep_searching_vendors_card, FrameLayout(context), false)
        val opened = mutableListOf<String>()
        val selected = mutableListOf<String>()
        val holder = KeepSearchingVendorsCardViewHolder(view, "", null)
        // The fourth callback collects opened URLs and the fifth collects selected category ids.
        // The other callbacks are left empty.
        holder.bind(card, {}, {}, { opened += it }, { id, _, _ -> selected += id }, null)

        // Binding alone already selects the first category, photo, before any tap.
        assertEquals(listOf("photo"), selected)
        assertEquals(2, holder.tabCount())
        assertEquals(1, holder.adapter.itemCount)
        view.findViewById<android.view.View>(R.id.mbPositive).performClick()
        // The positive button opens the selected category's listing under the stub's site.
        assertEquals(listOf("${stub.site}/proveedores/photo"), opened)
    }

    @Test
    fun keepSearchingCardKeepsTheChosenTabWhenBoundAgain() {
        val card = koin.get<KeepSearchingVendorsCardViewModelImpl>().apply { get() }.card.latest()!!
        val context = RuntimeEnvironment.getApplication().apply { setTheme(MaterialR.style.Theme_MaterialComponents_Light) }
        val view = LayoutInflater.from(context).inflate(R.layout.item_keep_searching_vendors_card, FrameLayout(context), false)
        val holder = KeepSearchingVendorsCardViewHolder(view, "", null)
        holder.bind(card, {}, {}, {}, { _, _, _ -> }, null)
        val tabs = view.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlCards)
        // Tab 1 is selected on the view itself. Binding the same card again must not reset it to
        // the first tab.
        tabs.getTabAt(1)!!.select()

        holder.bind(card, {}, {}, {}, { _, _, _ -> }, null)
        assertEquals(1, tabs.selectedTabPosition)
    }

    @Test
    fun dressAndVendorListsBindTheirItemsAndReportTaps() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        // d1 has false and d2 has true in the last field. The test relies on their view types
        // differing, with only d2's holder having a title view.
        val dresses = DressesCardAdapter(mutableListOf(Dress("d1", null, null, false), Dress("d2", null, null, true))).apply { title = "Tu vestido" }
        val tapped = mutableListOf<String>()
        dresses.onItemClickListener = { tapped += it }
        // The adapter is driven without a RecyclerView: a holder is created for position 1's view
        // type and then bound at position 1.
        val selected = dresses.onCreateViewHolder(parent, dresses.getItemViewType(1)).also { dresses.onBindViewHolder(it, 1) }
        assertEquals("Tu vestido", selected.title!!.text.toString())
        assertEquals(null, dresses.onCreateViewHolder(parent, dresses.getItemViewType(0)).title)
        selected.itemView.performClick()
        assertEquals(listOf("d2"), tapped)

        // The fields are positional, and the test relies only on Fotografía in the eighth slot and
        // on equality of the whole object.
        val vendor = Vendor2("Foto Sur", "", "", "", "", "1", "https://img.example/icon.png", "Fotografía", "", "", false, 0)
        var chosen: Vendor2? = null
        val vendors = MyVendorCardAdapter(mutableListOf(vendor)) { chosen = it }
        val row = vendors.onCreateViewHolder(parent, 0).also { vendors.onBindViewHolder(it, 0) }
        assertEquals("Fotografía", row.category.text.toString())
        row.itemView.performClick()
        // The click hands back a Vendor2 equal to the one bound at position 0.
        assertEquals(vendor, chosen)
    }

    @Test
    fun shopCardRunsItsActionsAndShowsTheErrorState() {
        val context = RuntimeEnvironment.getApplication()
        // Three children, with the error layout at index 2, which matches the displayedChild
        // values asserted below.
        val animator = BetterViewAnimator(context, null).apply {
            id = ViewIds.viewAnimator
            listOf(View(context), View(context), StateCardErrorLayout(context).apply { id = ViewIds.stateCardErrorLayout }).forEach(::addView)
        }
        val container = FrameLayout(context).apply {
            // ShopViewHolder looks up its views by these ViewIds, so the container only needs
            // views carrying them.
            addView(AppCompatButton(context).apply { id = ViewIds.shopButton })
            addView(animator)
        }
        var opened = 0
        var retried = 0
        val holder = ShopViewHolder(container, true).apply { setAction { opened++ }; setErrorAction { retried++ } }
        container.findViewById<View>(ViewIds.shopButton).performClick()
        // errorActionButton isn't added by the test, so it comes from StateCardErrorLayout and is
        // reached through the container.
        container.findViewById<View>(ViewIds.errorActionButton).performClick()
        assertEquals(1 to 1, opened to retried)
        // An error state shows child 2, the error layout, and idle switches back to child 0.
        holder.setState(ViewState2.ViewStateError(null, null))
        assertEquals(2, animator.displayedChild)
        holder.setState(ViewState2.ViewStateIdle)
        assertEquals(0, animator.displayedChild)
    }

    /**
     * Reads the tab count through the holder's containerView.
     */
    private fun KeepSearchingVendorsCardViewHolder.tabCount() =
        containerView.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlCards).tabCount
}
