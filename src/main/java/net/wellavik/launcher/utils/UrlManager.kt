/*
 * Declares a suspending lookup of where a given URL redirects.
 */
package net.wellavik.launcher.utils

import java.net.URL

interface UrlManager {
    suspend fun getLocation(url: URL): URL?
}
