package net.wellavik.launcher.presentation.screens.providers.favorites.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.screens.providers.FavouritesView
import net.wellavik.launcher.presentation.screens.providers.commons.ProviderRowHolder

/**
 * The rows the presenter built: the title with the number of favourites, the favourite vendors,
 * and the button to the directory. A click opens the row's URL.
 */
class FavouritesAdapter(private val presenter: FavouritesView?) : RecyclerView.Adapter<ProviderRowHolder>() {

    override fun getItemCount(): Int = presenter?.getCount() ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProviderRowHolder(parent)

    override fun onBindViewHolder(holder: ProviderRowHolder, position: Int) {
        val favourite = presenter?.getFavourite(position) ?: return
        with(favourite) {
            holder.bind(
                imageUrl, name ?: sectionTitle, categoryName ?: totalItems?.toString(), buttonTitle,
                url ?: buttonUrl
            ) { presenter.showMessage(it) }
        }
    }
}
