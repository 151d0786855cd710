/*
 * Exposes the onboarding Country under this registration package.
 */
package net.wellavik.planner.multi.auth.activities.auth.register.model

typealias Country = net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Country
