/*
 * Loads the user's favourite providers through GetDirectoryFavouritesUseCase and turns the
 * response into the flat row list the favourites grid reads by position: a title row, the
 * favourites, then a button row. Results are handled on the observe scheduler and reported back
 * through the ProvidersLoadingView callbacks, while failures and invalid responses go to the error
 * state, whose retry calls refreshList again. Subscriptions are collected in the delegated
 * disposables and dropped by onCleared.
 */
package net.wellavik.launcher.presentation.screens.providers.favorites

import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryfavourites.GetDirectoryFavouritesUseCase
import net.wellavik.launcher.models.Link
import net.wellavik.launcher.presentation.core.ChatTrackingHelper
import net.wellavik.launcher.presentation.screens.providers.FavouritesView
import net.wellavik.launcher.presentation.screens.providers.ProvidersLoadingView
import net.wellavik.launcher.presentation.screens.providers.favorites.model.FavouriteGroup
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.ui.views.connectionerror.ErrorStateAction
import org.koin.core.inject
import java.util.concurrent.CopyOnWriteArrayList

class FavouritesPresenter(private val view: ProvidersLoadingView?,
                          analyticsUtils: TrackingBridge
) : ChatTrackingHelper(analyticsUtils), FavouritesView, ErrorStateAction, RxDisposable by RxDisposableImpl() {

    // region [IMPLEMENTATION]
    private val favouritesUseCase: GetDirectoryFavouritesUseCase by inject()
    /**
     * Decides whether a failure counts as a connection error, which picks the error variant and
     * the status flag.
     */
    private val errorMapper: NetworkManager by inject()

    /**
     * Null until the first successful load; afterwards index 0 is the title row and the last index
     * the button row. Each load replaces it with a new list.
     */
    var favourites: CopyOnWriteArrayList<FavouriteGroup.Favourite>? = null

    /**
     * Returns null for negative positions, before any load, and past the end. Example: with size
     * 5, position 4 gives the button row and 5 gives null.
     */
    override fun getFavourite(position: Int): FavouriteGroup.Favourite? =
            when {
                position < 0 -> null
                favourites == null -> null
                position <= favourites!!.size - 1 -> favourites?.get(position)
                else -> null
            }

    /**
     * Hides the content first, then runs the use case on the subscribe scheduler and handles the
     * result on the observe scheduler; a Success value is cast to FavouriteGroup and a Failure
     * error to Throwable, and the subscription is kept so onCleared can cancel it.
     */
    override fun refreshList() {
        view?.hideContent()
        favouritesUseCase(type = FavouriteGroup::class)
                .subscribeOn(getSubscribeScheduler())
                .observeOn(getObserveScheduler())
                .subscribe { result ->
                    when (result) {
                        is Success<*> -> handleFavourites(result.value as FavouriteGroup)
                        is Failure<*> -> handleError(result.error as Throwable?)
                    }
                }
                .addTo(disposables)
    }

    override fun getCount(): Int =
            favourites?.size ?: 0

    /**
     * Retry action of the error state; it reloads the list.
     */
    override fun onRetry() =
            refreshList()

    override fun onCleared() {
        clearDisposables()
    }
    // endregion

    private fun handleError(error: Throwable?) {
        error?.printStackTrace()
        // The formatted status receives the inverse of this flag, this class's name and the
        // error's message.
        val connectionError: Boolean = errorMapper.isConnectionError(error)
        showError(
                connectionError,
                LogFormatter().formatStatus(!connectionError, "FavouritesPresenter", if (error != null) error.message else "")
        )
    }

    private fun handleFavourites(favouriteGroup: FavouriteGroup) {
        // An invalid response is reported as a non-connection error; a valid one with null items
        // still builds the title and button rows.
        if (favouriteGroup.isValidResponse) {
            view?.showLoading()
            buildFavouriteList(
                    favouriteGroup.sectionTitle,
                    favouriteGroup.totalItems,
                    favouriteGroup.button,
                    favouriteGroup.items ?: emptyList())
        } else
            showError(false, "Error: IsValidResponse: ${favouriteGroup.isValidResponse}")
    }

    private fun buildFavouriteList(sectionTitle: String?, totalItems: Int?, button: Link?, items: List<FavouriteGroup.Favourite>) {
        // A fresh list each time, so rows from an earlier load never remain.
        favourites = CopyOnWriteArrayList()

        // TITLE
        val titleItem: FavouriteGroup.Favourite =
                FavouriteGroup.Favourite(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        sectionTitle,
                        totalItems)
        // The title row fills only the section title and total count positions of the constructor.
        favourites?.add(titleItem)

        // ITEM
        val filteredItems = items.takeIf { it.isNotEmpty() }
        // An empty list adds nothing, so the grid then holds just title and button, a count of 2.
        filteredItems?.let { favourites?.addAll(it) }

        // BUTTON
        val buttonItem: FavouriteGroup.Favourite =
                FavouriteGroup.Favourite(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        button?.title,
                        button?.url)
        // Example: three favourites give title, three items and button, a count of 5, which
        // showRetry's span lookup relies on.
        favourites?.add(buttonItem)
        // The list must be complete before showRetry runs, because the grid's span lookup and
        // decoration read getCount.
        view?.apply {
            hideLoading()
            showRetry()
            showContent()
        }
    }

    /**
     * Shows the status, then calls showContent as the success path also does.
     */
    private fun showError(connectionError: Boolean, message: String) {
        view?.apply {
            showStatus(connectionError, message)
            showContent()
        }
    }

    /**
     * Returns Unit when no view is attached, so the call does nothing then.
     */
    override fun showMessage(message: String?) =
            view?.showMessage(message) ?: Unit
}
