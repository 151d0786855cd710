/*
 * Declares the Koin module of the guest list screens. viewModel entries make ViewModels scoped to
 * their owner, factory entries build a new object on each request, and get() resolves the
 * remaining dependencies by type from modules loaded alongside. Entries with a destructured lambda
 * read their values, in the order listed, from the parameters the caller passes.
 */
package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.adapter.AddTableAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.viewmodel.AddTableViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.viewmodel.RsvpOnlineInvitationsViewModelImpl
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.viewmodel.ImportContactsViewModel
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.listform.ListFormViewModel
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.menuform.MenuFormViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.adapter.EventFormAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.lists.ListsDialog
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.meals.MealsDialog
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.adapter.SettingsAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.adapters.GroupsAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.adapters.GuestStatsAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.adapters.MenuAdapter
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.groupform.GroupFormViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object GuestListModule {
    /**
     * The guest list screens' view models; the guest domain (GuestModule) provides their use cases.
     */
    fun getGuestListModule(): Module = module {
        // These seven entries take ready-made definition lambdas instead of inline blocks.
        viewModel(definition = HomeViewModelDefinition)
        viewModel(definition = AnalyticsViewModelDefinition)
        viewModel(definition = EventDetailViewModelDefinition)
        viewModel(definition = EventFormViewModelDefinition)
        viewModel(definition = ManageGuestViewModelDefinition)
        viewModel(definition = PendingViewModelDefinition)
        viewModel(definition = SendLinkViewModelDefinition)
        // Three positional parameters must be supplied in this order: an Int and two nullable
        // Ints.
        viewModel { (count: Int, tableId: Int?, tableSize: Int?) -> AddTableViewModel(count, tableId, tableSize) }
        // A factory, so each screen gets its own adapter and its own selection state.
        factory { AddTableAdapter() }
        viewModel { RsvpOnlineInvitationsViewModelImpl(get(), get()) }
        viewModel { ImportContactsViewModel(get()) }
        // The caller supplies isNewEvent for each adapter built.
        factory { (isNewEvent: Boolean) -> EventFormAdapter(isNewEvent) }
        // The dialog keeps the nullable event id; the menu and list form view models below turn
        // null into -1.
        factory { (eventId: Int?) -> MealsDialog(eventId, get()) }
        factory { (eventId: Int?) -> ListsDialog(eventId, get()) }
        // A null event id becomes -1 before it reaches the view model and its use cases.
        viewModel { (eventId: Int?) -> MenuFormViewModel(eventId ?: -1, get(), get(), get()) }
        viewModel { (eventId: Int?) -> ListFormViewModel(eventId ?: -1, get(), get(), get()) }
        factory { SettingsAdapter() }
        // Groups need no event id, so this entry takes no parameters.
        viewModel { GroupFormViewModel(get(), get(), get()) }
        factory { GuestStatsAdapter() }
        factory { GroupsAdapter() }
        factory { MenuAdapter() }
    }
}
