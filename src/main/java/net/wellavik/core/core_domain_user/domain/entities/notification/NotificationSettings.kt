/*
 * Nests read-only notification preferences: email flags are split into updates, newsletters and
 * community groups, and push holds community flags only. Every level defaults to null.
 */
package net.wellavik.core.core_domain_user.domain.entities.notification

import androidx.annotation.Keep

@Keep
class NotificationSettings(
    val email: EmailNotifications? = null,
    val push: Push? = null
) {
    /**
     * Inside NotificationSettings, this name means this nested type, not the flat top-level
     * EmailNotifications class.
     */
    @Keep
    class EmailNotifications(
        val updates: UpdateNotifications? = null,
        val newsletters: Newsletters? = null,
        val community: Community? = null
    )

    @Keep
    class UpdateNotifications(
        val canReceiveOnboardingEmail: Boolean? = null
    )

    @Keep
    class Newsletters(
        val newsletterSubscriptionCode: Boolean? = null,
        val canReceiveOffersEmail: Boolean? = null,
        val top5Discussions: Boolean? = null
    )

    @Keep
    class Community(
        val canReceiveMessagesEmail: Boolean? = null,
        val canReceiveDiscussionRepliesEmail: Boolean? = null,
        val canReceiveAddedAsFriendEmail: Boolean? = null,
        val canReceiveFriendAcceptedEmail: Boolean? = null,
        val canReceiveDiscussionQuotedEmail: Boolean? = null,
    )

    /**
     * Reuses Community, so push carries the same five flags as community email.
     */
    @Keep
    class Push(
        val community: Community? = null
    )
}
