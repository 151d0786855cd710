package net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown

/** The name the home screen opens the share countdown dialog by. */
typealias ShareCountdownDialog = ShareCountdownFragment
