package net.wellavik.launcher.presentation.homescreen.model.trackingparams

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.domain.common.model.TrackingParamsEntity
import net.wellavik.libraries.base.extensions.JsonConverter

/**
 * show is parsed from its JSON and click copied field by field, each only when present; a null
 * field stays null.
 */
internal val TrackingParamsEntity.map: TrackingParams
    get() {
        return TrackingParams(
            show?.let { JsonConverter.fromJson(it, GoogleAnalyticsEvent::class) },
            click?.let { TrackClick(it.category, it.action, it.label, it.value, it.nonInteraction, it.vendorId, it.href, it.thumbId, it.originZone) }
        )
    }
