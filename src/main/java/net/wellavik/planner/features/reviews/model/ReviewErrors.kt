/*
 * ReviewFailure is an ErrorResponse that carries another ErrorResponse as its cause.
 */
package net.wellavik.planner.features.reviews.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class ReviewErrors {
    class ReviewFailure(cause: ErrorResponse) : ErrorResponse(cause)
}
