/*
 * Builds a Koin module that registers ReviewsViewModel as a view model and binds it to
 * ReviewsViewModelContract, so callers can request either type. Every constructor argument except
 * preferencesName is resolved from the Koin graph. The preferencesName argument is captured by the
 * module lambda, so each created module carries its own name.
 */
package net.wellavik.planner.features.reviews.di

import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModel
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object ReviewsKoinModule {
    @JvmStatic
    fun createReviewsModule(preferencesName: String): Module = module {
        viewModel {
            // Each get() resolves by the parameter's declared type, so every listed use case, the
            // PreferencesStore and the FeatureConfig must be defined in a loaded module, or
            // creation fails the first time the view model is requested.
            ReviewsViewModel(
                sendReviewUseCase = get(),
                hasToOpenReviewLayerUseCase = get(),
                wasDontReviewSelectedUseCase = get(),
                setInternalReviewSentUseCase = get(),
                isNewAppInstallUseCase = get(),
                isNewAppUpdateUseCase = get(),
                resetReviewsLogicDataUseCase = get(),
                setAppInstalledOrUpdatedDateUseCase = get(),
                increaseNumAppSessionsUseCase = get(),
                setRemindMeLaterDateUseCase = get(),
                setReviewDoneUseCase = get(),
                avoidShowOnCurrentVersionUseCase = get(),
                markUserInteractedUseCase = get(),
                hasUserInteractedUseCase = get(),
                preventShowingInThisSessionUseCase = get(),
                preferencesName = preferencesName,
                preferenceProvider = get(),
                flagSystemManager = get()
            )
        } bind ReviewsViewModelContract::class
    }
}
