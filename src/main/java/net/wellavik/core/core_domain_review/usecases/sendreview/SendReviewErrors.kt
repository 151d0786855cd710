/*
 * The one review-specific error, used for send failures other than a missing connection.
 */
package net.wellavik.core.core_domain_review.usecases.sendreview

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class SendReviewErrors : ErrorResponse() {
    object Failure : SendReviewErrors()
}
