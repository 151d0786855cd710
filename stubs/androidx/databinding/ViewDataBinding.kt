package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/**
 * Stand-in for androidx.databinding:databinding-runtime's ViewDataBinding (the runtime AAR is not
 * served): the base of the app's layout bindings. A binding takes its layout variables through
 * setVariable and applies them to its views in executeBindings, run by executePendingBindings.
 */
abstract class ViewDataBinding protected constructor(bindingComponent: Any?, val root: View, localFieldCount: Int) {

    /** The owner whose lifecycle the live data the binding shows is observed with. */
    open var lifecycleOwner: LifecycleOwner? = null

    /** Sets the layout variable [variableId]; false when the layout has no such variable. */
    abstract fun setVariable(variableId: Int, value: Any?): Boolean

    protected abstract fun executeBindings()

    fun executePendingBindings() = executeBindings()

    companion object {
        @JvmStatic
        protected fun <T : ViewDataBinding> inflateInternal(
            inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean, bindingComponent: Any?,
        ): T = DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent)
    }
}
