package net.wellavik.launcher.presentation.homescreen.model.trackingparams

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.domain.common.model.TrackingParamsEntity
import net.wellavik.libraries.base.extensions.JsonConverter

/**
 * show and click hold JSON text. Each is parsed only when present, and a null field stays null.
 */
internal val TrackingParamsEntity.map: TrackingParams
    get() {
        return TrackingParams(
            show?.let { JsonConverter.fromJson(it, GoogleAnalyticsEvent::class) },
            click?.let { JsonConverter.fromJson(it, TrackClick::class) }
        )
    }
