package net.wellavik.libs.lib_pusher.model

/**
 * Common type of every item a channel subscription emits.
 */
open class BaseModel
