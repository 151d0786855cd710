/*
 * Wraps an arbitrary concierge object as a BaseModel subtype.
 */
package net.wellavik.libs.lib_pusher.model

class ConciergeModel(val concierge: Any) : BaseModel()
