/*
 * Converts a UserDataEntity into the presentation UserData by copying the plain fields and mapping
 * the avatar and each menu group, keeping null wherever the source is null.
 */
package net.wellavik.launcher.presentation.homescreen.model.userdata

import net.wellavik.domain.homescreen.main.model.UserDataEntity
import net.wellavik.launcher.presentation.homescreen.model.avatar.map
import net.wellavik.launcher.presentation.homescreen.model.menu.getToMenuGroup

internal val UserDataEntity.toUserData: UserData
    get() = UserData(
        isLogged = this.isLogged,
        numMessages = this.numMessages,
        urlMessages = this.urlMessages,
        avatar = this.avatar?.map,
        role = this.role,
        profileUrl = this.profileUrl,
        name = this.name,
        menu = this.menu?.map { it.getToMenuGroup() }
    )
