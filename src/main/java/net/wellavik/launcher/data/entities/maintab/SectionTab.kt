/*
 * Extends MainTab with a sectionIndex and a required home Uri; homeUri is overridden to return
 * homeUri2 as non-null instead of MainTab's nullable value.
 */
package net.wellavik.launcher.data.entities.maintab

import android.net.Uri
import java.util.regex.Pattern

open class SectionTab(
    tabId: Int,
    titleRes: Int,
    iconRes: Int,
    val sectionIndex: Int,
    pathProvider: (() -> String)?,
    pattern: Pattern,
    homePattern: Pattern,
    private val homeUri2: Uri
) : MainTab(tabId, titleRes, iconRes, pathProvider, pattern, homePattern, homeUri2) {

    override val homeUri get() = homeUri2
}
