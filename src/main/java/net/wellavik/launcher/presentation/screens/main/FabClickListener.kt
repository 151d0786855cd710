/*
 * Turns a FabModel's onClick into a view click callback, and the clicked View itself is ignored.
 */
package net.wellavik.launcher.presentation.screens.main

import android.view.View
import net.wellavik.planner.ui.views.fabs.models.FabModel

class FabClickListener(val model: FabModel) : Function1<View, Unit> {
    override fun invoke(view: View) = model.onClick.invoke()
}
