/*
 * Nested holders for a user's remote notification preferences, split into email channels (updates,
 * newsletters, community) and a push channel. Every property is nullable and defaults to null, so
 * an unset preference stays null and is not the same as false.
 */
package net.wellavik.core.core_domain_user.data.entities.notifications

class RemoteNotificationsSettings(
    val email: EmailNotifications? = null,
    val push: Push? = null
) {
    class EmailNotifications(
        val updates: UpdateNotifications? = null,
        val newsletters: Newsletters? = null,
        val community: Community? = null
    )
    class UpdateNotifications(
        val canReceiveOnboardingEmail: Boolean? = null
    )
    class Newsletters(
        val newsletterSubscriptionCode: Boolean? = null,
        val canReceiveOffersEmail: Boolean? = null,
        val top5Discussions: Boolean? = null
    )
    class Community(
        val canReceiveMessagesEmail: Boolean? = null,
        val canReceiveDiscussionRepliesEmail: Boolean? = null,
        val canReceiveAddedAsFriendEmail: Boolean? = null,
        val canReceiveFriendAcceptedEmail: Boolean? = null,
        val canReceiveDiscussionQuotedEmail: Boolean? = null
    )
    /**
     * Push reuses the Community type defined for email, so both channels share one set of
     * community flags.
     */
    class Push(
        val community: Community? = null
    )
}
