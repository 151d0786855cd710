/*
 * Holds nine nullable email opt-in flags in one flat, mutable data class, where null means unset;
 * the names match the grouped fields in NotificationSettings.
 */
package net.wellavik.core.core_domain_user.domain.entities.notification

data class EmailNotifications(
    var canReceiveMessagesEmail: Boolean? = null,
    var canReceiveDiscussionRepliesEmail: Boolean? = null,
    var canReceiveAddedAsFriendEmail: Boolean? = null,
    var canReceiveFriendAcceptedEmail: Boolean? = null,
    var canReceiveDiscussionQuotedEmail: Boolean? = null,
    var canReceiveOnboardingEmail: Boolean? = null,
    var newsletterSubscriptionCode: Boolean? = null,
    var canReceiveOffersEmail: Boolean? = null,
    var top5Discussions: Boolean? = null
)
