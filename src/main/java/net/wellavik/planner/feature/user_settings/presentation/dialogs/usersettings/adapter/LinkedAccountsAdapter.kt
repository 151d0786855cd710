/*
 * Shows a fixed list of linked accounts in a RecyclerView, with one LinkedAccountViewHolder per
 * visible row. Each row's unlink tap is passed out through onItemClick as the Account bound at
 * that position.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.core.core_domain_user.domain.entities.settings.Account
import net.wellavik.planner.feature.user_settings.databinding.UserSettingsItemBinding

class LinkedAccountsAdapter(private val accounts: List<Account>) : RecyclerView.Adapter<LinkedAccountViewHolder>() {

    /**
     * Created on the first onCreateViewHolder call and reused for every later row.
     */
    private var layoutInflater: LayoutInflater? = null
    var onItemClick: ((Account) -> Unit)? = null

    override fun getItemCount(): Int {
        return accounts.size
    }

    override fun onBindViewHolder(holder: LinkedAccountViewHolder, position: Int) {
        val linkedAccount = accounts[position]
        holder.bind(linkedAccount)
        // Set again on every bind, so a reused holder reports the account now at this position,
        // not the one it showed before.
        holder.onUnlinkClick = { onItemClick?.invoke(linkedAccount) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkedAccountViewHolder {
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also { layoutInflater = it }
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = UserSettingsItemBinding.inflate(inflater, parent, false)
        return LinkedAccountViewHolder(binding)
    }
}
