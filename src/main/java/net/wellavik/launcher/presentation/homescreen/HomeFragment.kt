package net.wellavik.launcher.presentation.homescreen

import net.wellavik.planner.multi.home.presentation.fragments.HomeScreenFragment

/** The home tab's screen; the launcher names it HomeFragment. */
typealias HomeFragment = HomeScreenFragment
