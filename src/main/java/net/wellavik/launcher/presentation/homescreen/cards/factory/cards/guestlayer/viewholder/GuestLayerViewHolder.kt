/*
 * Binds a nullable guest layer model to the card view once, at construction. The title, subtitle
 * and button label are filled from the model, and each falls back to an empty string when the
 * model or its field is null. A button press runs the model's action only when both the model and
 * the action are present.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlayer.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlayer.model.GuestLayerModel
import net.wellavik.libraries.android.extensions.setOnClick

internal class GuestLayerViewHolder(
    override val containerView: View,
    val cardModel: GuestLayerModel?
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    init {
        val view = itemView

        val tvTitle = view.findViewById<TextView>(ViewIds.guestLayerTitle)
        tvTitle?.text = cardModel?.title ?: ""

        val tvSubtitle = view.findViewById<TextView>(ViewIds.guestLayerSubtitle)
        tvSubtitle?.text = cardModel?.subtitle ?: ""

        val btnAction = view.findViewById<MaterialButton>(ViewIds.guestLayerButton)
        btnAction?.text = cardModel?.buttonText ?: ""
        // Removes any listener left on the button before the new click handler is registered.
        btnAction?.setOnClickListener(null)
        btnAction?.setOnClick {
            cardModel?.action?.invoke()
        }
    }
}
