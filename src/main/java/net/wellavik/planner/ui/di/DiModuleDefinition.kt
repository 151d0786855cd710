/*
 * Registers the UI layer's Koin definitions on whatever Module is passed to invoke, which hands it
 * to the private extension defineModule. Factory definitions give a new adapter on each request,
 * while single definitions share one instance for the module's lifetime. The searcher view model
 * receives its item list as a definition parameter, and PreferenceAlertTracker gets its
 * constructor argument resolved from the Koin graph.
 */
package net.wellavik.planner.ui.di

import net.wellavik.libraries.android.classes.helpers.html.HtmlHelper
import net.wellavik.libraries.android.classes.helpers.html.HtmlHelperImpl
import net.wellavik.planner.ui.fragments.searcher.adapter.SearcherAdapter
import net.wellavik.planner.ui.fragments.searcher.adapter.SearcherAdapterImpl
import net.wellavik.planner.ui.fragments.searcher.model.SearchItem
import net.wellavik.planner.ui.fragments.searcher.viewmodel.SearcherViewModel
import net.wellavik.planner.ui.fragments.searcher.viewmodel.SearcherViewModelImpl
import net.wellavik.planner.ui.fragments.selectors.adapter.SelectorsAdapter
import net.wellavik.planner.ui.views.alert.AlertTracker
import net.wellavik.planner.ui.views.alert.PreferenceAlertTracker
import net.wellavik.planner.ui.views.notification.NotificationDisplay
import net.wellavik.planner.ui.views.notification.NotificationDisplayImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind

/**
 * Because it is a Function1 of Module to Unit, the object can be passed wherever a
 * Module-configuring lambda is accepted.
 */
object DiModuleDefinition : Function1<Module, Unit> {

    override fun invoke(module: Module) {
        module.defineModule()
    }

    /**
     * Each definition is bound to its interface, so callers can resolve either the implementation
     * type or the interface type.
     */
    private fun Module.defineModule() {
        //region Searcher Fragment
        factory { SearcherAdapterImpl() } bind SearcherAdapter::class
        // The items to search are passed as the definition's parameter: parametersOf(items).
        viewModel { (items: List<SearchItem>) -> SearcherViewModelImpl(items) } bind SearcherViewModel::class

        //region Selectors Fragment
        factory { SelectorsAdapter() }
        //endregion

        //region Utils
        single { HtmlHelperImpl() } bind HtmlHelper::class

        single { NotificationDisplayImpl() } bind NotificationDisplay::class

        // get() infers its type from the constructor parameter, and resolution fails if that type
        // has no definition in the graph.
        single { PreferenceAlertTracker(get()) } bind AlertTracker::class

        //endregion
    }
}
