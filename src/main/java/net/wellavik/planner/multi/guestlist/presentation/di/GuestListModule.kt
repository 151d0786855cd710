package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.adapter.AddTableAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.viewmodel.AddTableViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.viewmodel.RsvpOnlineInvitationsViewModelImpl
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.viewmodel.ImportContactsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object GuestListModule {
    /**
     * The guest list screens' view models; the guest domain (GuestModule) provides their use cases.
     */
    fun getGuestListModule(): Module = module {
        viewModel(definition = HomeViewModelDefinition)
        viewModel(definition = AnalyticsViewModelDefinition)
        viewModel(definition = EventDetailViewModelDefinition)
        viewModel(definition = EventFormViewModelDefinition)
        viewModel(definition = ManageGuestViewModelDefinition)
        viewModel(definition = PendingViewModelDefinition)
        viewModel(definition = SendLinkViewModelDefinition)
        viewModel { (count: Int, tableId: Int?, tableSize: Int?) -> AddTableViewModel(count, tableId, tableSize) }
        factory { AddTableAdapter() }
        viewModel { RsvpOnlineInvitationsViewModelImpl(get(), get()) }
        viewModel { ImportContactsViewModel(get()) }
    }
}
