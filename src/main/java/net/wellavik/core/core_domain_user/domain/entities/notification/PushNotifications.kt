/*
 * Holds five mutable, nullable email-permission flags, where null means unset and stays distinct
 * from an explicit false.
 */
package net.wellavik.core.core_domain_user.domain.entities.notification

data class PushNotifications (
    var canReceiveMessagesEmail: Boolean? = null,
    var canReceiveDiscussionRepliesEmail: Boolean? = null,
    var canReceiveAddedAsFriendEmail: Boolean? = null,
    var canReceiveFriendAcceptedEmail: Boolean? = null,
    var canReceiveDiscussionQuotedEmail: Boolean? = null
)
