/*
 * Lets the use-case package refer to the domain entity by its short name.
 */
package net.wellavik.core.core_domain_review.usecases.sendreview

typealias SendReviewInput = net.wellavik.core.core_domain_review.domain.entities.inputs.SendReviewInput
