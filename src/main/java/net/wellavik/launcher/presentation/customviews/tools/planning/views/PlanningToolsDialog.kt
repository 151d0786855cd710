/*
 * Builds the planning tools sheet in code as a vertical list with one text row per item, in the
 * order given. newInstance writes the items and the three callbacks straight into fields. A tap
 * sets toolSelected before it calls either the concierge or the tool callback, then dismisses, so
 * the onDismiss that follows reports true.
 */
package net.wellavik.launcher.presentation.customviews.tools.planning.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningToolItem

/**
 * The planning tools sheet. A tap on a tool reports its title, links and tracking script and
 * closes the sheet; closing tells whether a tool was chosen.
 */
class PlanningToolsDialog : BottomSheetDialogFragment() {
    /**
     * These stay empty and no-op until newInstance replaces them; with no items the sheet shows an
     * empty list.
     */
    private var items: List<PlanningToolItem> = emptyList()
    private var onToolSelected: (Int, String, String, String?) -> Unit = { _, _, _, _ -> }
    private var onConciergeSelected: (String?, String?) -> Unit = { _, _ -> }
    private var onClosed: (Boolean) -> Unit = {}
    /**
     * Stays false when the sheet closes by back or swipe, since only a row tap sets it.
     */
    private var toolSelected = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        items.forEach { item ->
            list.addView(TextView(inflater.context).apply {
                setText(item.titleRes)
                setOnClickListener {
                    toolSelected = true
                    if (item.concierge) {
                        // The concierge path gets the logged-in link and the resolved title text,
                        // not the resource id that the tool path gets.
                        onConciergeSelected(item.authLink, getString(item.titleRes))
                    } else {
                        onToolSelected(item.titleRes, item.authLink, item.unauthLink, item.trackingJs)
                    }
                    dismiss()
                }
            })
        }
        return list
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClosed(toolSelected)
    }

    companion object {
        const val TAG = "PlanningToolsDialog"

        fun newInstance(
            items: List<PlanningToolItem>,
            onToolSelected: (Int, String, String, String?) -> Unit,
            onConciergeSelected: (String?, String?) -> Unit,
            onClosed: (Boolean) -> Unit
        ) = PlanningToolsDialog().apply {
            this.items = items
            this.onToolSelected = onToolSelected
            this.onConciergeSelected = onConciergeSelected
            this.onClosed = onClosed
        }
    }
}
