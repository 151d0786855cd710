package net.wellavik.libs.lib_pusher.model

/**
 * The lead event PusherManager emits is the one subscribers test for.
 */
typealias AppLeadEvent = PusherSubscriptionEventLead
