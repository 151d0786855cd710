/*
 * Gives TrackingBridge the name TrackingUtils.
 */
package net.wellavik.libs.lib_tracking.utils

/**
 * This is an alias, so both names refer to one type.
 */
typealias TrackingUtils = TrackingBridge
