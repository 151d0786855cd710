package net.wellavik.planner.ui.views.popupmenu.model

class PopUpMenuItemModel(
    val title: String?,
    val drawableRes: Int? = null,
    val contentActionDescription: String? = null,
    val onClick: (() -> Unit)? = null
)
