/*
 * Binds one linked account into a settings list row: the name goes into the title, the email into
 * the subtitle, and a tap on the row's button calls the onUnlinkClick callback set by the adapter.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.adapter

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.core.core_domain_user.domain.entities.settings.Account
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.planner.feature.user_settings.databinding.UserSettingsItemBinding

class LinkedAccountViewHolder(private val binding: UserSettingsItemBinding) : RecyclerView.ViewHolder(binding.root) {

    var onUnlinkClick: (() -> Unit)? = null

    fun bind(account: Account) {
        // A null email or name is shown as empty text, so a reused row never keeps the previous
        // account's text.
        setEmail(account.email ?: "")
        setName(account.name ?: "")
        // The listener reads onUnlinkClick when the button is tapped, so a callback assigned after
        // bind still takes effect.
        binding.button.setOnClick {
            onUnlinkClick?.invoke()
        }
    }

    private fun setEmail(email: String) {
        binding.subtitle.text = email
    }

    private fun setName(name: String) {
        binding.title.text = name
    }
}
