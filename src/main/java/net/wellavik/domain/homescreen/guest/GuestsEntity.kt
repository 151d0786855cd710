package net.wellavik.domain.homescreen.guest

/** The guests-app card under the name its view models use. */
typealias GuestsEntity = GuestsAppEntity
