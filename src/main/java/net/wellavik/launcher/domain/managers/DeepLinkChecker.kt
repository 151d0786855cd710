package net.wellavik.launcher.domain.managers

import java.net.URL

class DeepLinkChecker {

    /**
     * Input that java.net.URL rejects, such as a scheme with no handler, gives false instead of
     * throwing. The host compare is case-sensitive.
     */
    fun isOpenUrl(urlString: String): Boolean {
        return runCatching { URL(urlString).host == "open" }.getOrDefault(false)
    }

    companion object
}
