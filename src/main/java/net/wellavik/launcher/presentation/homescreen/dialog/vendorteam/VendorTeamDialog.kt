package net.wellavik.launcher.presentation.homescreen.dialog.vendorteam

import android.app.Application

/**
 * The dialog of the couple's vendor team, shared by the home screen.
 */
class VendorTeamDialog(val application: Application)
