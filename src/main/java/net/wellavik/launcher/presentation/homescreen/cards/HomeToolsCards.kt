package net.wellavik.launcher.presentation.homescreen.cards

/**
 * The home tools cards' settings: the two feature checks (see FeatureChecks), whether the user is
 * logged in, and the tracking script or event of each tool.
 */
class HomeToolsCards(
    val isFeatureOne: Boolean,
    val isFeatureTwo: Boolean,
    val userIsLogged: Boolean,
    val trackingEvents: HomeToolsTrackingEvents,
)
