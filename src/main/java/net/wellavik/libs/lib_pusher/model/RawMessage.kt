package net.wellavik.libs.lib_pusher.model

/**
 * A channel item with a nullable string of data.
 */
class RawMessage(val data: String?) : BaseModel()
