/*
 * Stateless button handler that only closes the dialog it was clicked in.
 */
package net.wellavik.planner.ui.views.basicinputform

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
