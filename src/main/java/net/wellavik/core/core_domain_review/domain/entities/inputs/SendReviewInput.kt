package net.wellavik.core.core_domain_review.domain.entities.inputs

/**
 * The user's written review with the app and device it came from; wId is the wedding's reference.
 */
data class SendReviewInput(
    val review: String,
    val userId: String,
    val appVersion: String,
    val system: String,
    val model: String,
    val wId: String
)
