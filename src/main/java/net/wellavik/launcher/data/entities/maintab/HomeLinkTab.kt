/*
 * A SectionTab whose homeUri getter returns the non-null Uri passed as homeUri4, the same Uri also
 * given to the parent constructor.
 */
package net.wellavik.launcher.data.entities.maintab

import android.net.Uri
import java.util.regex.Pattern

class HomeLinkTab(
    tabId: Int,
    titleRes: Int,
    iconRes: Int,
    sectionIndex: Int,
    pathProvider: (() -> String)?,
    pattern: Pattern,
    homePattern: Pattern,
    private val homeUri4: Uri
) : SectionTab(tabId, titleRes, iconRes, sectionIndex, pathProvider, pattern, homePattern, homeUri4) {

    override val homeUri get() = homeUri4
}
