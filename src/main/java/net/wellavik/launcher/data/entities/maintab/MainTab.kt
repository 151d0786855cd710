package net.wellavik.launcher.data.entities.maintab

import android.net.Uri
import java.util.regex.Pattern
import net.wellavik.libraries.android.extensions.isSameAs

/**
 * A MainTab represents the current state of a single tab of the main tab bar.
 * It holds the data (like titleRes, iconRes) and helper methods like matchesUri that make it easy
 * to know if a certain URI maps to this tab or not.
 */
open class MainTab(
    val tabId: Int,
    val titleRes: Int,
    val iconRes: Int,
    val pathProvider: (() -> String)? = null,
    private val pattern: Pattern = Pattern.compile("not_valid_pattern"),
    private val homePattern: Pattern = Pattern.compile("not_valid_pattern"),
    homeUri: Uri? = null
) {

    open val homeUri: Uri? = homeUri

    /**
     * Matches the home URI or home pattern first, then the tab pattern. `matches()` needs the
     * whole path to match, and a null path is tested as an empty string.
     */
    fun matchesUri(uri: Uri): Boolean = matchesHomeUri(uri) || pattern.matcher(uri.path.orEmpty()).matches()

    /**
     * `?:` binds tighter than `||`, so a null homeUri counts as false and homePattern is still
     * tried.
     */
    fun matchesHomeUri(uri: Uri): Boolean = homeUri?.let { it.isSameAs(uri, true) } ?: false || homePattern.matcher(uri.path.orEmpty()).matches()
}
