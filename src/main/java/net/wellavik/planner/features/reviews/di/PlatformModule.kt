package net.wellavik.planner.features.reviews.di

import android.content.Intent
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * The name the launcher loads the platform features by: the reviews module, and the in-app
 * browser that the gallery's tour and embedded-video pages open links in.
 */
object PlatformModule {
    private const val EXTERNAL_ACTIVITY = "net.wellavik.planner.features.external.activities.ExternalActivity"

    @JvmStatic
    fun getPlatformModule(preferencesName: String): Module =
        ReviewsKoinModule.createReviewsModule(preferencesName).apply {
            factory(named("externalActivityIntent")) { Intent().setClassName(androidContext(), EXTERNAL_ACTIVITY) }
            single(named("externalActivityIntentExtraUrl")) { "ExternalActivity\$Url" }
        }
}
