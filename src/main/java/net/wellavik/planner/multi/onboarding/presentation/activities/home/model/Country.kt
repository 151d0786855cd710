package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

/**
 * A country a user can register in; desc is its name.
 */
data class Country(val id: String, val desc: String)
