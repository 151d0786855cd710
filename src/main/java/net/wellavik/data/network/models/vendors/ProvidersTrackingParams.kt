/*
 * Tracking params of the vendors directory, holding an optional Click event.
 */
package net.wellavik.data.network.models.vendors

data class ProvidersTrackingParams(val click: Click? = null)
