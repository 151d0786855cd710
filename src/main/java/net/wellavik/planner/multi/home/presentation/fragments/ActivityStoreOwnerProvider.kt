/*
 * Supplies a fragment's host activity as a ViewModelStoreOwner when invoked, so view models can be
 * scoped to the activity and shared across its fragments.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

public class ActivityStoreOwnerProvider(
    val receiver: Fragment,
) : Lambda<ViewModelStoreOwner>(0),
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        // Before the fragment is attached, or after it is detached, activity is null and this
        // throws TypeCastException.
        val fragmentActivity = receiver.activity
            ?: throw TypeCastException("null cannot be cast to non-null type android.arch.lifecycle.ViewModelStoreOwner")
        return fragmentActivity
    }
}
