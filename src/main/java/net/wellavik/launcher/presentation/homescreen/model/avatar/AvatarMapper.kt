/*
 * Copies a domain avatar entity field by field into the home screen's Avatar.
 */
package net.wellavik.launcher.presentation.homescreen.model.avatar

import net.wellavik.domain.homescreen.main.model.AvatarEntity

internal val AvatarEntity.map: Avatar
    get() = Avatar(name, urlPhoto, colorHex, initial)
