/*
 * Maps each of four launcher layout ids to the binding object that wraps an already inflated view,
 * so data binding can attach the right binding class to that layout.
 */
package androidx.databinding

import android.view.View
import net.wellavik.launcher.presentation.LauncherLayouts
import net.wellavik.launcher.presentation.databinding.CountdownBinding
import net.wellavik.launcher.presentation.databinding.MenuGroupRowBinding
import net.wellavik.launcher.presentation.databinding.MenuItemRowBinding
import net.wellavik.launcher.presentation.databinding.OfferBindingImpl

/**
 * The app's layout-to-binding table, the class data binding generates under this name.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Any other layout id yields null, so the caller gets no binding for layouts outside this
     * table.
     */
    override fun getDataBinder(bindingComponent: Any?, view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        LauncherLayouts.menuItemRow -> MenuItemRowBinding(view)
        LauncherLayouts.menuGroupRow -> MenuGroupRowBinding(view)
        LauncherLayouts.countdown -> CountdownBinding(view)
        LauncherLayouts.offer -> OfferBindingImpl(view)
        else -> null
    }
}
