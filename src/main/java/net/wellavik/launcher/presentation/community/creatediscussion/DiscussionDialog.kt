package net.wellavik.launcher.presentation.community.creatediscussion

import android.content.Context
import androidx.appcompat.app.AlertDialog
import net.wellavik.launcher.presentation.community.creatediscussion.model.DiscussionTypeSelector

/**
 * Lets the user pick a discussion type. onSelected gets the picked item's message and tracking URL;
 * onClosed runs whenever the dialog goes away, with isDismissed true only after dismiss().
 */
class DiscussionDialog(
    private val context: Context,
    private val title: String?,
    private val onSelected: (DiscussionDialog, String, String?) -> Unit,
    private val onClosed: (DiscussionDialog) -> Unit
) {
    private var items: List<DiscussionTypeSelector.Item> = emptyList()
    private var dialog: AlertDialog? = null
    var isDismissed = false
        private set

    fun setItems(items: List<DiscussionTypeSelector.Item>) {
        this.items = items
    }

    fun show() {
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items.map { it.title.orEmpty() }.toTypedArray()) { _, which ->
                onSelected(this, items[which].message, items[which].url)
            }
            .setOnDismissListener { onClosed(this) }
            .show()
    }

    fun dismiss() {
        isDismissed = true
        dialog?.dismiss()
    }
}
