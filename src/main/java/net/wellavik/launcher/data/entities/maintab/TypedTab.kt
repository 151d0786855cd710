/*
 * A SectionTab that also carries a TabType, HOME or VENDORS, set in its single constructor;
 * homeUri returns the constructor's Uri, which is kept in homeUri3 after the parent constructor
 * has run.
 */
package net.wellavik.launcher.data.entities.maintab

import android.net.Uri
import java.util.regex.Pattern

class TypedTab : SectionTab {
    val tabType: TabType
    override val homeUri get() = homeUri3
    private val homeUri3: Uri

    enum class TabType {
        VENDORS, HOME
    }

    constructor(
        tabId: Int,
        titleRes: Int,
        iconRes: Int,
        type: TabType,
        sectionIndex: Int,
        pathProvider: (() -> String)?,
        pattern: Pattern,
        homePattern: Pattern,
        homeUri: Uri
    ) : super(tabId, titleRes, iconRes, sectionIndex, pathProvider, pattern, homePattern, homeUri) {
        this.tabType = type
        homeUri3 = homeUri
    }
}
