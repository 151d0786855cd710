/*
 * Holds one child row of the expandable menu and fills it through data binding with a MenuItem and
 * a handler object.
 */
package net.wellavik.launcher.presentation.homescreen.widget.usermenu

import androidx.databinding.ViewDataBinding
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import net.wellavik.launcher.presentation.LauncherBindings
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuItem

internal class ItemViewHolder(
    val binding: ViewDataBinding
) : ChildViewHolder(binding.root) {

    fun bindItem(menuItem: MenuItem, handler: Any) {
        binding.setVariable(LauncherBindings.menuItem, menuItem)
        binding.setVariable(LauncherBindings.handler, handler)
        // Applies the bindings now rather than on the next frame, so a recycled row doesn't show
        // its old item.
        binding.executePendingBindings()
    }
}
