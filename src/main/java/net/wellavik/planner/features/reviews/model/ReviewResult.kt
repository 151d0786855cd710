package net.wellavik.planner.features.reviews.model

/**
 * What a sent review leaves in the view state; the fragment closes on ReviewSubmitted.
 */
sealed class ReviewResult {
    object ReviewSubmitted : ReviewResult()
}
