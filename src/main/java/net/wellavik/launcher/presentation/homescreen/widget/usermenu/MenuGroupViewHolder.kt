/*
 * Binds one header row of the expandable menu to its MenuGroup. For groups with a submenu, it also
 * gives the row a spoken hint to expand or collapse.
 */
package net.wellavik.launcher.presentation.homescreen.widget.usermenu

import androidx.databinding.ViewDataBinding
import net.wellavik.launcher.presentation.homescreen.widget.usermenu.GroupViewHolder
import net.wellavik.launcher.presentation.LauncherBindings
import net.wellavik.launcher.presentation.LauncherStrings
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuGroup
import net.wellavik.libraries.accessibility.extensions.setAccessibilityDescription

internal class MenuGroupViewHolder(
    val binding: ViewDataBinding
) : GroupViewHolder(binding.root) {

    fun bindGroup(menuGroup: MenuGroup) {
        binding.setVariable(LauncherBindings.menuGroup, menuGroup)
        binding.executePendingBindings()

        if (!menuGroup.submenu.isNullOrEmpty()) {
            // The provider is a lambda, so isExpanded is read each time it runs and the hint
            // follows the current state. An expanded group gets the collapse text.
            itemView.setAccessibilityDescription(
                collapseDescriptionProvider = {
                    itemView.resources.getString(
                        if (menuGroup.isExpanded) LauncherStrings.accListCollapseGroup
                        else LauncherStrings.accListExpandGroup
                    )
                }
            )
        }
    }
}
