package net.wellavik.libs.lib_pusher.model

/**
 * Data of an appLeadEvent, parsed by Gson; absent fields stay null (count 0).
 */
data class PusherBody(
    val count: Int,
    val section: String?,
    val title: String?,
    val message: String?,
    val eventToSend: String?,
    val type: String?
)
