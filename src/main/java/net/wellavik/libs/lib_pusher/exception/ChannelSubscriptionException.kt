package net.wellavik.libs.lib_pusher.exception

/**
 * The message is the userId of the failed subscription, so a retry can subscribe it again.
 */
class ChannelSubscriptionException(userId: String?) : Exception(userId)
