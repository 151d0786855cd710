/*
 * Shows a grid of menu items built from a list of models. setItems replaces the stored list and
 * calls populateItems, which clears the grid and creates one item view per model, each bound
 * through bindItem. init populates once, right after inflating, while the list is still empty.
 */
package net.wellavik.planner.ui.views.popupmenu

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.GridLayout
import net.wellavik.planner.ui.IdRes
import net.wellavik.planner.ui.LayoutRes
import net.wellavik.planner.ui.views.popupmenu.model.PopUpMenuItemModel

class PopUpMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val items: MutableList<PopUpMenuItemModel> by lazy { mutableListOf() }

    init {
        inflate(context, getLayoutRes(), this)
        populateItems()
    }

    fun bindItem(
        view: PopUpMenuItemView,
        model: PopUpMenuItemModel
    ) {
        view.apply {
            title = model.title
            drawableRes = model.drawableRes
            onClick = model.onClick
            // This is set after title, so a non-null value is passed to configureAccessibility
            // after title has written its own description.
            contentActionDescription = model.contentActionDescription
        }
    }

    fun getLayoutRes(): Int = LayoutRes.viewPopUpMenu

    private fun populateItems() {
        val gridLayout = findViewById<GridLayout>(IdRes.popUpMenuGrid)
        gridLayout?.run {
            removeAllViews()
            // At most five items are shown, one per column
            val listItems = if (items.size <= 5) items else items.take(5)
            columnCount = listItems.size

            listItems.map { item ->
                PopUpMenuItemView(context).apply { bindItem(this, item) }
            }.forEach {
                // A weight of 1 in both specs lets the columns share the grid's width equally; for
                // example, 3 items give three columns, each a third of the width.
                it.layoutParams = GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
                )
                addView(it)
            }
        }
    }

    fun setItems(itemList: List<PopUpMenuItemModel>) {
        items.clear()
        items.addAll(itemList)
        populateItems()
    }
}
