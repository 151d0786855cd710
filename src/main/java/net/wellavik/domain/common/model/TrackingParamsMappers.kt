/*
 * Converts network tracking data to the domain entity, parsing click only when it is non-null and
 * passing show through unchanged.
 */
package net.wellavik.domain.common.model

import net.wellavik.data.network.models.homescreen.TrackingParamsData
import net.wellavik.libraries.base.extensions.fromJson

fun TrackingParamsData.toEntity() = TrackingParamsEntity(
    show = show,
    click = click?.fromJson(TrackClickEntity::class)
)
