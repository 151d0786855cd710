package net.wellavik.planner.ui.views.snackbar

/**
 * A snack bar a web page asks for (JSON): its text, the link a tap opens, its type name and where
 * it comes from ("inbox" ones go to the inbox screen).
 */
data class SnackBarConfig(val message: String?, val url: String?, val type: String?, val origin: String)
