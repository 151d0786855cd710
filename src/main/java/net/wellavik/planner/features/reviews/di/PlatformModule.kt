package net.wellavik.planner.features.reviews.di

import android.content.Intent
import net.wellavik.planner.features.gallery.managers.GalleryManager
import net.wellavik.planner.features.gallery.managers.GalleryManagerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * The name the launcher loads the platform features by: the reviews module, the gallery manager
 * that web pages' gallery payloads reach, and the in-app browser that the gallery's tour and
 * embedded-video pages open links in.
 */
object PlatformModule {
    private const val EXTERNAL_ACTIVITY = "net.wellavik.planner.features.external.activities.ExternalActivity"

    @JvmStatic
    fun getPlatformModule(preferencesName: String): Module =
        ReviewsKoinModule.createReviewsModule(preferencesName).apply {
            factory(named("externalActivityIntent")) { Intent().setClassName(androidContext(), EXTERNAL_ACTIVITY) }
            single(named("externalActivityIntentExtraUrl")) { "ExternalActivity\$Url" }
            single<GalleryManager> { GalleryManagerImpl() }
        }
}
