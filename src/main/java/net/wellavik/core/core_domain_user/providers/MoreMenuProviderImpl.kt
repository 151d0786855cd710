/*
 * Keeps the two URL lists in memory as mutable lists owned by the instance. Each update clears its
 * list and then refills it from the menu result. A result with a null payload or a null list
 * therefore leaves that list empty rather than keeping the old entries.
 */
package net.wellavik.core.core_domain_user.providers

import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenu
import net.wellavik.core.core_domain_user.domain.entities.moremenu.UrlHideBar
import net.wellavik.core.core_domain_user.domain.entities.moremenu.UrlStackBottom
import net.wellavik.planner.lib.legacy.entities.LegacyResult

internal class MoreMenuProviderImpl : MoreMenuProvider {
    private val hideBarUrls = mutableListOf<UrlHideBar>()
    private val stackBottomUrls = mutableListOf<UrlStackBottom>()

    /**
     * The getters widen the return type to MutableList and hand out the live list itself. Callers
     * see later updates and can change the stored list through it.
     */
    override fun getHideBarUrls(): MutableList<UrlHideBar> {
        return hideBarUrls
    }

    override fun updateHideBarUrls(menuResult: LegacyResult<MoreMenu>) {
        clearHideBarUrls()
        // Clearing first means an update replaces the contents rather than appending; duplicates
        // within the result are kept as given.
        menuResult.result?.hideBarsUrls?.let { getHideBarUrls().addAll(it) }
    }

    override fun clearHideBarUrls() {
        getHideBarUrls().clear()
    }

    override fun getStackBottomUrls(): MutableList<UrlStackBottom> {
        return stackBottomUrls
    }

    override fun updateStackBottomUrls(menuResult: LegacyResult<MoreMenu>) {
        clearStackBottomUrls()
        menuResult.result?.stackBottomUrls?.let { getStackBottomUrls().addAll(it) }
    }

    override fun clearStackBottomUrls() {
        getStackBottomUrls().clear()
    }
}
