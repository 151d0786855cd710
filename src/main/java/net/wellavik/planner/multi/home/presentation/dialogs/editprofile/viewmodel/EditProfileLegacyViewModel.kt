package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel

import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * The first edit profile view model: it only repeats its last action on retry.
 */
interface EditProfileLegacyViewModel : RetryListener
