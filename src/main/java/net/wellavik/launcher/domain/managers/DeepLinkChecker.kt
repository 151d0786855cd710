package net.wellavik.launcher.domain.managers

import android.net.Uri

class DeepLinkChecker {

    /**
     * True for links to the "open" host, whatever the scheme (the app's custom one included). The
     * host compare is case-sensitive.
     */
    fun isOpenUrl(urlString: String): Boolean {
        return Uri.parse(urlString).host == "open"
    }

    companion object
}
