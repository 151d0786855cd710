package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlayer.model

/**
 * The guest-layer card's texts and the action of its button.
 */
data class GuestLayerModel(
    val title: String?,
    val subtitle: String?,
    val buttonText: String?,
    val action: (() -> Unit)?,
)
