/*
 * Builds a Koin module with one TrackingManager, which can also be resolved as TrackingBridge and
 * is backed by a TrackingWebView created with it. The caller's page callbacks and debug flag are
 * set on that view before the manager receives it.
 */
package net.wellavik.libs.lib_tracking.di

import android.content.Context
import android.webkit.WebView
import net.wellavik.libs.lib_tracking.model.TrackingLibrary
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.libs.lib_tracking.utils.TrackingManager
import net.wellavik.libs.lib_tracking.views.TrackingWebView
import org.koin.dsl.bind
import org.koin.dsl.module

fun createTrackingModule(
    trackingLibraryList: List<TrackingLibrary> = listOf(),
    debugToastEnabled: Boolean = false,
    debugEventTrack: Boolean = false,
    onPageStarted: ((WebView) -> Unit)? = null,
    onPageFinished: ((WebView) -> Unit)? = null
) = module {
    single {
        val ctx = get<Context>()
        val view = TrackingWebView(get<Context>())
        // A null callback makes this hook a no-op. The view is passed on, not the hook's own
        // argument.
        view.onPageStarted = { onPageStarted?.invoke(view) }
        view.onPageFinished = { onPageFinished?.invoke(view) }
        view.debugEventTrack = debugEventTrack
        TrackingManager(ctx, trackingLibraryList, view, debugToastEnabled)
    } bind TrackingBridge::class
}
