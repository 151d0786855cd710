package androidx.databinding

import android.view.View

/**
 * Stand-in for databinding-runtime's DataBinderMapper: gives the binding of an inflated layout.
 * As with the real library, the app's mapper is the class androidx.databinding.DataBinderMapperImpl.
 */
abstract class DataBinderMapper {
    abstract fun getDataBinder(bindingComponent: Any?, view: View, layoutId: Int): ViewDataBinding?
}
