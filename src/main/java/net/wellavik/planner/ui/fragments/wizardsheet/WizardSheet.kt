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
 * The home's layer of what is new (the main call's whatsNewLayer): its title, subtitle, the
 * carousel's items and its button, each item and the button opening its link (the sheet closed).
 * Its close button answers true; a sheet left any other way answers nothing.
 */
class WizardSheet : BottomSheetDialogFragment() {

    private var model: WhatsNewLayerData? = null
    private var onLink: (String) -> Unit = {}
    private var onResult: (Boolean) -> Unit = {}

    companion object {
        fun newInstance(model: WhatsNewLayerData, onLink: (String) -> Unit, onResult: (Boolean) -> Unit): WizardSheet =
            WizardSheet().apply {
                this.model = model
                this.onLink = onLink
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
            items.addView(TextView(view.context).apply {
                text = item.name
                setOnClickListener { open(item.link?.url) }
            })
        }
        view.findViewById<TextView>(R.id.wizardButton).apply {
            text = model?.button?.title
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { open(model?.button?.url) }
        }
        view.findViewById<View>(R.id.wizardClose).setOnClickListener {
            dismiss()
            onResult(true)
        }
    }

    private fun open(url: String?) {
        url?.let {
            dismiss()
            onLink(it)
        }
    }
}
