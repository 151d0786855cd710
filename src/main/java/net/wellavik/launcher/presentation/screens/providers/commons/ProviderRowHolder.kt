/*
 * Binds one list row from optional parts: each part without a value is hidden, and the click goes
 * to the button when there is one, else to the whole row. A holder is reused across rows, so bind
 * sets every part and listener again.
 */
package net.wellavik.launcher.presentation.screens.providers.commons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import net.wellavik.libraries.android.extensions.loadImage

/**
 * A row of the favourites and messages lists: a title row, an item (image, title, subtitle) or a
 * button row. Parts without a value are hidden; a click opens [link].
 */
class ProviderRowHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_provider_row, parent, false)) {

    private val image: ImageView = itemView.findViewById(R.id.ivProviderRow)
    private val title: TextView = itemView.findViewById(R.id.tvProviderRowTitle)
    private val subtitle: TextView = itemView.findViewById(R.id.tvProviderRowSubtitle)
    private val button: Button = itemView.findViewById(R.id.btnProviderRow)

    fun bind(imageUrl: String?, titleText: String?, subtitleText: String?, buttonText: String?, link: String?, open: (String?) -> Unit) {
        // The image loads only when it is shown; an empty URL hides it without loading anything.
        image.visibility = if (imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE.also { image.loadImage(imageUrl) }
        title.show(titleText)
        subtitle.show(subtitleText)
        button.show(buttonText)
        val target = if (buttonText.isNullOrEmpty()) itemView else button
        // Clears a listener left by an earlier row, so that when a button is shown only the button
        // reacts.
        itemView.setOnClickListener(null)
        target.setOnClickListener { open(link) }
    }

    private fun TextView.show(value: String?) {
        text = value
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
