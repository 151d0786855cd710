/*
 * Declares two URL lists taken from a more-menu result, hide-bar URLs and stack-bottom URLs. Each
 * list has a getter, an update from a LegacyResult<MoreMenu>, and a clear.
 */
package net.wellavik.core.core_domain_user.providers

import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenu
import net.wellavik.core.core_domain_user.domain.entities.moremenu.UrlHideBar
import net.wellavik.core.core_domain_user.domain.entities.moremenu.UrlStackBottom
import net.wellavik.planner.lib.legacy.entities.LegacyResult

interface MoreMenuProvider {

    fun getHideBarUrls(): List<UrlHideBar>
    fun updateHideBarUrls(menuResult: LegacyResult<MoreMenu>)
    fun clearHideBarUrls()

    fun getStackBottomUrls(): List<UrlStackBottom>
    fun updateStackBottomUrls(menuResult: LegacyResult<MoreMenu>)
    fun clearStackBottomUrls()
}
