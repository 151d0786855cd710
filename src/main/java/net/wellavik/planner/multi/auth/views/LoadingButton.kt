/*
 * A button whose loading flag also drives its enabled state, so a button that is loading takes no
 * clicks.
 */
package net.wellavik.planner.multi.auth.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import net.wellavik.libraries.android.extensions.setSafeOnClickListener as setSafeClick

/**
 * A button that takes no clicks while loading.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    private var loading = false

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
        // Clearing the flag always re-enables the button, even if it was disabled for another
        // reason.
        isEnabled = !loading
    }

    fun setSafeOnClickListener(action: () -> Unit) = setSafeClick(action)
}
