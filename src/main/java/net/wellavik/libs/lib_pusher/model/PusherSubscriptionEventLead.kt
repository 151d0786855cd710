/*
 * The channel item that carries a lead event.
 */
package net.wellavik.libs.lib_pusher.model

class PusherSubscriptionEventLead(val lead: PusherBody) : BaseModel()
