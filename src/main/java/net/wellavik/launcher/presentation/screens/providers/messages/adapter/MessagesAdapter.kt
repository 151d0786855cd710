package net.wellavik.launcher.presentation.screens.providers.messages.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.screens.providers.MessagesView
import net.wellavik.launcher.presentation.screens.providers.commons.ProviderRowHolder

/**
 * The rows the presenter built: the section title, the conversations and the button to the inbox.
 * With [showAsList] the conversations are compact rows without the vendor's picture. A click opens
 * the row's link.
 */
class MessagesAdapter(private val presenter: MessagesView?, private val showAsList: Boolean) : RecyclerView.Adapter<ProviderRowHolder>() {

    override fun getItemCount(): Int = presenter?.count ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProviderRowHolder(parent)

    override fun onBindViewHolder(holder: ProviderRowHolder, position: Int) {
        val message = presenter?.getMessage(position) ?: return
        with(message) {
            // The title row carries the button title too; only the last row shows the button.
            val isFooter = position == itemCount - 1
            holder.bind(
                imageUrl.takeUnless { showAsList }, title ?: firstItemFormated, description,
                buttonTitle.takeIf { isFooter }, link
            ) { presenter.showMessage(it) }
        }
    }
}
