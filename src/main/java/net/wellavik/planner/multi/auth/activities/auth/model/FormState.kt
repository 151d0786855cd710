/*
 * Exposes the onboarding FormState under this auth package.
 */
package net.wellavik.planner.multi.auth.activities.auth.model

typealias FormState = net.wellavik.planner.multi.onboarding.presentation.activities.home.model.FormState
