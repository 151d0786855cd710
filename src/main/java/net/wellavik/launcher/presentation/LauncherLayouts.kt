package net.wellavik.launcher.presentation

import ar.com.casamientos.launcher.R

/**
 * Layouts of the launcher's home screen widgets.
 */
object LauncherLayouts {
    @JvmField val stateCardErrorLayout = R.layout.state_card_error
}
