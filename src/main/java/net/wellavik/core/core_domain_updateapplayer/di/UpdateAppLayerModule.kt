/*
 * Defines the Koin module for the update-app layer. The preferences data source and the repository
 * are singletons, and the five use cases are factories built on top of them. `preferencesName` is
 * captured by the module lambda and passed to the data source, which sets the preferences file
 * holding the click timestamps. Since the data source and repository are `single`, every use case
 * instance from one loaded module shares them.
 */
package net.wellavik.core.core_domain_updateapplayer.di

import net.wellavik.core.core_domain_updateapplayer.data.datasources.preferencesupdateapplayer.UpdateAppLayerDataSource
import net.wellavik.core.core_domain_updateapplayer.data.datasources.preferencesupdateapplayer.UpdateAppLayerPreferencesDataSource
import net.wellavik.core.core_domain_updateapplayer.data.repositories.UpdateAppLayerRepositoryImpl
import net.wellavik.core.core_domain_updateapplayer.domain.repositories.UpdateAppLayerRepository
import net.wellavik.core.core_domain_updateapplayer.usecases.hastoshowapplayer.HasToShowAppLayerUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.hastoshowapplayer.HasToShowAppLayerUseCaseImpl
import net.wellavik.core.core_domain_updateapplayer.usecases.isappinrecommendedversion.IsAppInRecommendedVersionUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.isappinrecommendedversion.IsAppInRecommendedVersionUseCaseImpl
import net.wellavik.core.core_domain_updateapplayer.usecases.markcloseclickedonupdateappalert.MarkCloseClickedUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.markcloseclickedonupdateappalert.MarkCloseClickedUseCaseImpl
import net.wellavik.core.core_domain_updateapplayer.usecases.markupdateclickedonupdateappalert.MarkUpdateClickedUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.markupdateclickedonupdateappalert.MarkUpdateClickedUseCaseImpl
import net.wellavik.core.core_domain_updateapplayer.usecases.resetupdateappbuttoninteractions.ResetUpdateAppInteractionsUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.resetupdateappbuttoninteractions.ResetUpdateAppInteractionsUseCaseImpl
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun createUpdateAppLayerModule(preferencesName: String): Module = module {
    // The two `get()` calls resolve a `PreferencesStore` and a `FeatureConfig` from Koin. Some
    // loaded module must define both, or creating this instance fails. `bind` lets callers ask for
    // the `UpdateAppLayerDataSource` interface.
    single { UpdateAppLayerPreferencesDataSource(get(), preferencesName, get()) } bind UpdateAppLayerDataSource::class
    // The repository's `get()` is resolved by its constructor parameter type when the singleton is
    // first requested.
    single { UpdateAppLayerRepositoryImpl(get()) } bind UpdateAppLayerRepository::class
    // `factory` creates a new use-case object on each injection, while its dependency from `get()`
    // comes from the shared definitions above.
    factory { HasToShowAppLayerUseCaseImpl(get()) } bind HasToShowAppLayerUseCase::class
    factory { MarkUpdateClickedUseCaseImpl(get()) } bind MarkUpdateClickedUseCase::class
    factory { MarkCloseClickedUseCaseImpl(get()) } bind MarkCloseClickedUseCase::class
    factory { IsAppInRecommendedVersionUseCaseImpl(get()) } bind IsAppInRecommendedVersionUseCase::class
    factory { ResetUpdateAppInteractionsUseCaseImpl(get()) } bind ResetUpdateAppInteractionsUseCase::class
}

/**
 * Delegates to `createUpdateAppLayerModule`. Each call builds a new `Module` for the given
 * preferences file name.
 */
object UpdateAppLayerModule {
    fun getUpdateAppLayerModule(preferencesFileName: String): Module = createUpdateAppLayerModule(preferencesFileName)
}
