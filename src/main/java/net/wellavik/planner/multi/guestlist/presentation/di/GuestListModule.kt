package net.wellavik.planner.multi.guestlist.presentation.di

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
    }
}
