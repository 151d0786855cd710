package net.wellavik.planner.ui.fragments.wizardsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ar.com.casamientos.launcher.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.wellavik.data.network.models.homescreen.WhatsNewLayerData

/**
 * The home's layer of what is new (the main call's whatsNewLayer): its title, subtitle and the
 * carousel's items. Its close button answers true; a sheet left any other way answers nothing.
 */
class WizardSheet : BottomSheetDialogFragment() {

    private var model: WhatsNewLayerData? = null
    private var onResult: (Boolean) -> Unit = {}

    companion object {
        fun newInstance(model: WhatsNewLayerData, onResult: (Boolean) -> Unit): WizardSheet =
            WizardSheet().apply {
                this.model = model
                this.onResult = onResult
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_wizard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.wizardTitle).text = model?.title
        view.findViewById<TextView>(R.id.wizardSubtitle).text = model?.subtitle
        val items = view.findViewById<LinearLayout>(R.id.wizardItems)
        model?.carousel?.items.orEmpty().forEach { item ->
            items.addView(TextView(view.context).apply { text = item.name })
        }
        view.findViewById<View>(R.id.wizardClose).setOnClickListener {
            dismiss()
            onResult(true)
        }
    }
}
