/*
 * Declares the guests card contract: a home screen card carrying GuestsEntity that can be loaded,
 * by default without a refresh.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewmodel

import net.wellavik.domain.homescreen.guest.GuestsEntity
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard

interface GuestsAppCardViewModel : HomeScreenCard<GuestsEntity> {
    fun loadCard(isRefresh: Boolean = false)
}
