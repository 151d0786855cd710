/*
 * Robolectric tests that bind domain models into home card view holders and check their texts,
 * list rows and click callbacks. Models are either built by hand or fetched from use cases and
 * view models resolved from a Koin context started against a BackendStub; tearDown stops both.
 * Nested RecyclerViews create rows only after being measured and laid out, so laidOut runs on each
 * list before its children are read.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.checklist.Checklist
import net.wellavik.domain.homescreen.checklist.ChecklistTask
import net.wellavik.domain.homescreen.deals.Deal
import net.wellavik.domain.homescreen.deals.DealsCard
import net.wellavik.domain.homescreen.deals.usecase.GetDealsUseCase
import net.wellavik.domain.homescreen.recommendedvendors.usecase.GetRecommendedVendorsUseCase
import net.wellavik.domain.homescreen.review.ReviewVendorCardModel
import net.wellavik.launcher.presentation.homescreen.RecordingTracking
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.launcher.presentation.homescreen.latest
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.ChecklistCardBinding
import net.wellavik.planner.multi.home.databinding.DealsCardBinding
import net.wellavik.planner.multi.home.databinding.KeepSearchingCardBinding
import net.wellavik.planner.multi.home.databinding.MyVendorsCardBinding
import net.wellavik.planner.multi.home.databinding.ReviewVendorCardBinding
import net.wellavik.planner.multi.home.databinding.ViewHolderDealItemV2Binding
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders.ChecklistCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder.DealViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder.DealsCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.MyVendorsCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors.viewholder.RecommendedVendorsViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.reviewvendor.viewholder.ReviewVendorCardViewHolder
import net.wellavik.launcher.presentation.homescreen.startHomeKoin
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeCardViewHoldersTest {

    private val stub = BackendStub.start()
    /**
     * Started with only the stub and a recording tracker. Tests that use hand-built models never
     * read from it, but it must still be stopped in tearDown.
     */
    private val koin = startHomeKoin(stub, RecordingTracking())
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light)
    private val parent = FrameLayout(context)
    private val inflater = LayoutInflater.from(context)

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
        stub.stop()
    }

    /**
     * Measures at exactly 1080 wide with an UNSPECIFIED height (the 0 spec), so the list grows as
     * tall as its content, then lays it out at that height so that every row is attached. Idling
     * the main looper runs any work the adapter posted. It returns the same list, so calls can be
     * chained.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 1080, measuredHeight)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun checklistCardListsThreeTasksAndSendsATappedTasksKeyWhenLoggedOut() {
        val keys = mutableListOf<String>()
        val binding = ChecklistCardBinding.inflate(inflater, parent, false)
        // The holder gets a LiveData holding false, which is the case the test name calls logged
        // out; taps on a task's action append the task's key to keys.
        val holder = ChecklistCardViewHolder(binding, MutableLiveData(false)).apply { setOnTaskActionClick { keys += it } }
        // Five tasks with ids 1 to 5 and keys task-1 to task-5; only task 1 has its fifth argument
        // set to true.
        val tasks = (1..5L).map { ChecklistTask(it, "task-$it", "Tarea $it", false, it == 1L, 1_800_000_000, "lugar") }
        // The 2 and 8 passed here must reappear in the formatted progress summary in the header.
        holder.bindChecklist(Checklist(2, 8, tasks, "Agregar tarea", "Ver agenda", "checklist", "app://checklist"))

        assertEquals(context.getString(R.string.checklistProgress, 2, 8), binding.viewChecklistHeaderV2.summary.text.toString())
        val list = binding.viewChecklistTasksV2.recyclerView.laidOut()
        // Only three of the five tasks get a row.
        assertEquals(3, list.childCount)
        // Tapping the check on the first row must send that task's key, task-1.
        list.getChildAt(0).findViewById<View>(R.id.check).performClick()
        assertEquals(listOf("task-1"), keys)
        // The category is given as "lugar" and must be shown as "Lugar".
        assertEquals("Lugar", list.getChildAt(0).findViewById<TextView>(R.id.taskCategory).text.toString())
    }

    @Test
    fun aDealRowReboundToADealWithoutImageShowsNoPicture() {
        val binding = ViewHolderDealItemV2Binding.inflate(inflater, parent, false)
        // A red drawable is preset so that the assertion proves bind clears an old image rather
        // than leaving it there, which matters when rows are recycled.
        binding.image.setImageDrawable(ColorDrawable(Color.RED))
        DealViewHolder(binding).bind(Deal(2, null, "Oferta", "Sin foto", false))
        assertNull(binding.image.drawable)
    }

    @Test
    fun dealsCardMarksATappedDealBusyAndIgnoresItsNextTap() {
        // blockingGet waits synchronously for the use case's Single to emit the deals.
        val deals = koin.get<GetDealsUseCase>().getDeals().blockingGet().deals
        val binding = DealsCardBinding.inflate(inflater, parent, false)
        val tapped = mutableListOf<Int>()
        DealsCardViewHolder(binding).apply {
            bind(DealsCard("Ofertas", "Para vos", "Ver todas", deals))
            setOnDealClick { tapped += it }
        }
        // The first deal row, available only after the list has been laid out.
        val first = binding.dealsList.laidOut().getChildAt(0)
        first.performClick()
        // The second tap on the same row must not reach the callback, so tapped holds the first
        // deal's id once.
        first.performClick()
        assertEquals(listOf(deals.first().id), tapped)
        // busy is read from the same Deal instance that was passed to bind, so the holder must
        // flag the model object itself.
        assertTrue(deals.first().busy)
        // After the tap, the row's action text switches to the busy status string.
        assertEquals(context.getString(R.string.deal_busy_status), first.findViewById<TextView>(R.id.actionText).text.toString())
    }

    @Test
    fun myVendorsCardBindsTheTeamFromTheBackend() {
        val team = koin.get<MyVendorCardViewModel>().apply { get() }.card.latest()!!
        val binding = MyVendorsCardBinding.inflate(inflater, parent, false)
        // The holder takes four callbacks; none is exercised here, so all of them are empty.
        MyVendorsCardViewHolder(binding, {}, {}, {}, {}).bindMyVendors(team)

        // The summary is the booked-vendors string formatted with 1 and 2, which must match the
        // team the stub returns.
        assertEquals(context.getString(R.string.home_my_vendors_card_booked_vendors_info, 1, 2), binding.viewMyVendorsHeaderV2.summary.text.toString())
        // The first vendor row shows the category as its title and the vendor name as its
        // subtitle.
        val hired = binding.recyclerVendors.laidOut().getChildAt(0)
        assertEquals("Fotografía", hired.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Foto Sur", hired.findViewById<TextView>(R.id.subtitle).text.toString())
    }

    @Test
    fun myVendorsCardReboundToATeamWithoutVendorsListsNone() {
        val team = koin.get<MyVendorCardViewModel>().apply { get() }.card.latest()!!
        val binding = MyVendorsCardBinding.inflate(inflater, parent, false)
        MyVendorsCardViewHolder(binding, {}, {}, {}, {}).apply {
            bindMyVendors(team)
            // Rebinding the same holder with an empty item list must drop the rows from the first
            // bind, so the list lays out with no children.
            bindMyVendors(team.copy(items = emptyList()))
        }
        assertEquals(0, binding.recyclerVendors.laidOut().childCount)
    }

    @Test
    fun recommendedVendorsCardOffersItsVendorsToChooseBetween() {
        val response = koin.get<GetRecommendedVendorsUseCase>().invoke("thumb", "venue").blockingGet()
        val binding = KeepSearchingCardBinding.inflate(inflater, parent, false)
        val selected = mutableListOf<String?>()
        RecommendedVendorsViewHolder(binding).apply {
            // The selection callback is set before bind and records the id of each chosen vendor.
            onVendorSelected = { selected += it.id }
            bind(response, null)
        }
        assertEquals(View.VISIBLE, binding.vendorSwitcher.visibility)
        // The switcher's first child holds one chip per vendor, two for this response.
        val chips = binding.vendorSwitcher.getChildAt(0) as android.view.ViewGroup
        assertEquals(2, chips.childCount)
        // Tapping the second chip must report that vendor's id, v3, once.
        chips.getChildAt(1).performClick()
        assertEquals(listOf("v3"), selected)
    }

    @Test
    fun reviewVendorCardFormatsItsTextsAndForwardsTheRating() {
        val binding = ReviewVendorCardBinding.inflate(inflater, parent, false)
        val ratings = mutableListOf<Float>()
        ReviewVendorCardViewHolder(binding).apply {
            // The rating listener is registered before bind and collects every rating value it is
            // handed.
            setOnRatingChange { ratings += it }
            bind(ReviewVendorCardModel("Valorá", "%s de %s", 3, 5, null, "¿Cómo fue", "Foto Sur", "Enviar"))
        }
        // The subtitle fills the "%s de %s" pattern with the model's 3 and 5.
        assertEquals("3 de 5", binding.subtitle.text.toString())
        // The card text puts the question on one line and the vendor name on the next, followed by
        // a question mark.
        assertEquals("¿Cómo fue\nFoto Sur?", binding.cardText.text.toString())
        // Setting the rating from code must reach the listener exactly once, with 4.
        binding.ratingBar.rating = 4f
        assertEquals(listOf(4f), ratings)
    }
}
