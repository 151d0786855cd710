/*
 * Declares what a favourites screen exposes: a list read by index against getCount(), a refresh,
 * message display and a clear hook.
 */
package net.wellavik.launcher.presentation.screens.providers

import net.wellavik.launcher.presentation.screens.providers.favorites.model.FavouriteGroup

interface FavouritesView {
    fun refreshList()
    fun getCount(): Int
    /**
     * Null outside 0 until getCount().
     */
    fun getFavourite(index: Int): FavouriteGroup.Favourite?
    fun showMessage(message: String?)
    fun onCleared()
}
