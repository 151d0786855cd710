package net.wellavik.launcher.presentation.homescreen

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.R as MaterialR
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder.KeepSearchingVendorsCardViewHolder
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder.bind
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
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

    private val stub = BackendStub.start()
    private val koin = startHomeKoin(stub, RecordingTracking())

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun keepSearchingCardShowsTabsAndVendorsAndItsButtonsOpenTheCategory() {
        val vm = koin.get<KeepSearchingVendorsCardViewModelImpl>().apply { get() }
        val card = vm.card.latest()!!
        val context = RuntimeEnvironment.getApplication().apply { setTheme(MaterialR.style.Theme_MaterialComponents_Light) }
        val view = LayoutInflater.from(context).inflate(R.layout.item_keep_searching_vendors_card, FrameLayout(context), false)
        val opened = mutableListOf<String>()
        val selected = mutableListOf<String>()
        val holder = KeepSearchingVendorsCardViewHolder(view, "", null)
        holder.bind(card, {}, {}, { opened += it }, { id, _, _ -> selected += id }, null)

        assertEquals(listOf("photo"), selected)
        assertEquals(2, holder.tabCount())
        assertEquals(1, holder.adapter.itemCount)
        view.findViewById<android.view.View>(R.id.mbPositive).performClick()
        assertEquals(listOf("app://vendors/photo"), opened)
    }

    private fun KeepSearchingVendorsCardViewHolder.tabCount() =
        containerView.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlCards).tabCount
}
