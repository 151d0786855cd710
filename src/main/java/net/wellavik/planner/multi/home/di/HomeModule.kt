package net.wellavik.planner.multi.home.di

import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModelImplV2
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.viewmodel.ShareCountdownViewModelImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The view models of the home tab's dialogs. The user use cases and the tracking bridge come from
 * their own modules.
 */
object HomeModule {
    fun getHomeModule(): Module = module {
        viewModel { ShareCountdownViewModelImpl(get(), get()) }
        viewModel { (editable: Boolean) -> EditProfileViewModelImplV2(get(), get(), get(), get(), get(), editable) }
    }
}
