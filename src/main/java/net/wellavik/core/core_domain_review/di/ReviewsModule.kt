/*
 * Builds the Koin module for the review prompt: one shared preferences store, one shared
 * repository, and a factory for each use case that wraps the repository. The store and repository
 * are singles, so every use case injected from the same Koin container reads and writes the same
 * prompt state. Each use case, by contrast, is created fresh on every injection. The two arguments
 * are captured by the definitions and used only when those singles are first resolved.
 */
package net.wellavik.core.core_domain_review.di

import net.wellavik.core.core_domain_review.data.datasources.preferencesreview.PreferencesReviewStore
import net.wellavik.core.core_domain_review.data.datasources.preferencesreview.ReviewPreferences
import net.wellavik.core.core_domain_review.data.repositories.ReviewRepositoryImpl
import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository
import net.wellavik.core.core_domain_review.usecases.avoidshowoncurrentversion.AvoidShowOnCurrentVersionUseCase
import net.wellavik.core.core_domain_review.usecases.avoidshowoncurrentversion.AvoidShowOnCurrentVersionUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.hastoopenreviewlayer.HasToOpenReviewLayerUseCase
import net.wellavik.core.core_domain_review.usecases.hastoopenreviewlayer.HasToOpenReviewLayerUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.hasuserinteractedwithreviewsoncurrentversion.HasUserInteractedUseCase
import net.wellavik.core.core_domain_review.usecases.hasuserinteractedwithreviewsoncurrentversion.HasUserInteractedUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.increasenumappsessions.IncreaseNumAppSessionsUseCase
import net.wellavik.core.core_domain_review.usecases.increasenumappsessions.IncreaseNumAppSessionsUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.isnewappinstall.IsNewAppInstallUseCase
import net.wellavik.core.core_domain_review.usecases.isnewappinstall.IsNewAppInstallUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.isnewappupdate.IsNewAppUpdateUseCase
import net.wellavik.core.core_domain_review.usecases.isnewappupdate.IsNewAppUpdateUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.markuserhasinteractedwithreviewsoncurrentversion.MarkUserInteractedUseCase
import net.wellavik.core.core_domain_review.usecases.markuserhasinteractedwithreviewsoncurrentversion.MarkUserInteractedUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.preventshowinginthissession.PreventShowingInThisSessionUseCase
import net.wellavik.core.core_domain_review.usecases.preventshowinginthissession.PreventShowingInThisSessionUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.resetreviewslogicdata.ResetReviewsLogicDataUseCase
import net.wellavik.core.core_domain_review.usecases.resetreviewslogicdata.ResetReviewsLogicDataUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewUseCase
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.setappinstalledorupdateddate.SetAppInstalledOrUpdatedDateUseCase
import net.wellavik.core.core_domain_review.usecases.setappinstalledorupdateddate.SetAppInstalledOrUpdatedDateUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.setappversion.SetAppVersionUseCase
import net.wellavik.core.core_domain_review.usecases.setappversion.SetAppVersionUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.setinternalreviewsent.SetInternalReviewSentUseCase
import net.wellavik.core.core_domain_review.usecases.setinternalreviewsent.SetInternalReviewSentUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.setremindmelaterdate.SetRemindMeLaterDateUseCase
import net.wellavik.core.core_domain_review.usecases.setremindmelaterdate.SetRemindMeLaterDateUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.setreviewdone.SetReviewDoneUseCase
import net.wellavik.core.core_domain_review.usecases.setreviewdone.SetReviewDoneUseCaseImpl
import net.wellavik.core.core_domain_review.usecases.wasdontreviewselected.WasDontReviewSelectedUseCase
import net.wellavik.core.core_domain_review.usecases.wasdontreviewselected.WasDontReviewSelectedUseCaseImpl
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object ReviewsModule {
    /**
     * The prompt state lives in [preferencesFileName]; reviews are sent to [baseUrlOnboarding].
     */
    fun getReviewsModule(baseUrlOnboarding: String, preferencesFileName: String): Module = module {
        // Each get() is resolved by type when the store is first requested, not when this module
        // is built; if a required type is not declared in the loaded modules, Koin fails at that
        // first resolution. The bind also registers this single under ReviewPreferences, so code
        // asking for the interface gets this same instance.
        single { PreferencesReviewStore(get(), preferencesFileName, get()) } bind ReviewPreferences::class
        // The repository is also a single, so its state is shared by all review use cases;
        // baseUrlOnboarding goes straight into its constructor alongside three dependencies
        // resolved by type.
        single { ReviewRepositoryImpl(get(), get(), baseUrlOnboarding, get()) } bind ReviewRepository::class
        factory { AvoidShowOnCurrentVersionUseCaseImpl(get()) } bind AvoidShowOnCurrentVersionUseCase::class
        // Each factory here builds a new wrapper per injection and binds it to its interface. For
        // the implementations whose constructors take a ReviewRepository, the single get()
        // resolves to the shared repository above, so all of them act on the same state.
        factory { HasToOpenReviewLayerUseCaseImpl(get()) } bind HasToOpenReviewLayerUseCase::class
        factory { HasUserInteractedUseCaseImpl(get()) } bind HasUserInteractedUseCase::class
        factory { IncreaseNumAppSessionsUseCaseImpl(get()) } bind IncreaseNumAppSessionsUseCase::class
        factory { IsNewAppInstallUseCaseImpl(get()) } bind IsNewAppInstallUseCase::class
        factory { IsNewAppUpdateUseCaseImpl(get()) } bind IsNewAppUpdateUseCase::class
        factory { MarkUserInteractedUseCaseImpl(get()) } bind MarkUserInteractedUseCase::class
        factory { PreventShowingInThisSessionUseCaseImpl(get()) } bind PreventShowingInThisSessionUseCase::class
        factory { ResetReviewsLogicDataUseCaseImpl(get()) } bind ResetReviewsLogicDataUseCase::class
        // The only use case in this module whose result is an RxJava Single rather than a direct
        // value; the caller must subscribe to get it.
        factory { SendReviewUseCaseImpl(get()) } bind SendReviewUseCase::class
        factory { SetAppInstalledOrUpdatedDateUseCaseImpl(get()) } bind SetAppInstalledOrUpdatedDateUseCase::class
        // SetAppVersionUseCase is the only one here called through execute rather than invoke, so
        // callers cannot use function-call syntax on it.
        factory { SetAppVersionUseCaseImpl(get()) } bind SetAppVersionUseCase::class
        factory { SetInternalReviewSentUseCaseImpl(get()) } bind SetInternalReviewSentUseCase::class
        factory { SetRemindMeLaterDateUseCaseImpl(get()) } bind SetRemindMeLaterDateUseCase::class
        factory { SetReviewDoneUseCaseImpl(get()) } bind SetReviewDoneUseCase::class
        factory { WasDontReviewSelectedUseCaseImpl(get()) } bind WasDontReviewSelectedUseCase::class
    }
}
