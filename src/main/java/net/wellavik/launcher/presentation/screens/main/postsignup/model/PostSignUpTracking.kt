package net.wellavik.launcher.presentation.screens.main.postsignup.model

object PostSignUpTracking {
    /**
     * An analytics event of the layer, sent through the web view's tracking function.
     */
    data class Event(val category: String, val action: String, val label: String) {
        fun toJs(): String? = "ga_trackEventAll('$category', '$action', '$label', 0, 1);"
    }
}
