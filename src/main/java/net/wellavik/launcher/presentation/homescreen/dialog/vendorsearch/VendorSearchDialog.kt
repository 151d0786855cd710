package net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch

/**
 * The search for the couple's venue or a vendor to add.
 */
class VendorSearchDialog {

    /** Where the search was opened from. */
    enum class VendorSearchBehavior { FROM_HOME, FROM_SUMMARY_PROFILE }
}
