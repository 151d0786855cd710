/*
 * Inflates and binds layouts; a layout without a binding throws here, where the library returns
 * null.
 */
package androidx.databinding

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Stand-in for databinding-runtime's DataBindingUtil: inflates a layout and binds it through the
 * app's DataBinderMapperImpl.
 */
object DataBindingUtil {
    private val mapper: DataBinderMapper by lazy {
        Class.forName("androidx.databinding.DataBinderMapperImpl").getDeclaredConstructor().newInstance() as DataBinderMapper
    }

    @JvmStatic
    fun getDefaultComponent(): Any? = null

    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val view = inflater.inflate(layoutId, parent, false)
        if (attachToParent) parent!!.addView(view)
        @Suppress("UNCHECKED_CAST")
        return (mapper.getDataBinder(null, view, layoutId) ?: error("no binding for layout $layoutId")) as T
    }
}
