/*
 * Checks the plain mappings from domain menu and user entities to presentation models, with no
 * Android runtime or Koin involved. getToMenu turns a logout item and its sections into the logout
 * button and grouped items. toUserData turns nested menu items into expandable groups and keeps
 * the avatar. A Gson tracking object attached to an item is carried through to its trackingParams.
 */
package net.wellavik.launcher.presentation.homescreen

import com.google.gson.JsonParser
import net.wellavik.domain.homescreen.main.model.AvatarEntity
import net.wellavik.domain.homescreen.main.model.MenuEntity
import net.wellavik.domain.homescreen.main.model.MenuItemEntity
import net.wellavik.domain.homescreen.main.model.MenuSectionEntity
import net.wellavik.domain.homescreen.main.model.UserDataEntity
import net.wellavik.launcher.presentation.homescreen.model.menu.getToMenu
import net.wellavik.launcher.presentation.homescreen.model.userdata.toUserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class HomeMenuTest {

    /**
     * The data-track-l value is what surfaces as trackingParams.label below.
     */
    private val tracked = JsonParser.parseString("""{"data-track-c":"Menu","data-track-a":"a-click","data-track-l":"budget"}""")
    private val budget = MenuItemEntity("Presupuesto", "ic_budget", "app://budget", 2, null, tracked)

    @Test
    fun userMenuMapsSectionsGroupsAndTheirTracking() {
        // One section holding one item maps to a single entry whose only child is that item.
        val menu = MenuEntity(MenuItemEntity("Salir", null, "app://logout", 0, null, null), listOf(MenuSectionEntity("Herramientas", listOf(budget)))).getToMenu()
        assertEquals("Salir", menu.logoutButton!!.title)
        assertEquals("budget", menu.items!!.single().children!!.single().trackingParams!!.label)

        val user = UserDataEntity(true, 3, "app://messages", AvatarEntity("Ana", null, "#19B5BC", "A"), "bride", null, "Ana",
            listOf(MenuItemEntity("Organizador", null, null, 0, listOf(budget), null))).toUserData
        val group = user.menu!!.single()
        assertEquals("A", user.avatar!!.initial)
        assertEquals(listOf("Presupuesto"), group.items!!.map { it.title })
        // Groups produced by the mapping start collapsed.
        assertFalse(group.isExpanded)
    }
}
