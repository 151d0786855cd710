package net.wellavik.core.core_domain_user.data.entities.settings

import java.util.ArrayList

/**
 * Account settings: the email, the linked accounts and two nullable messaging permission flags,
 * each left null when unset.
 */
class RemoteSettings(
    val email: String? = null,
    val linkedAccounts: ArrayList<RemoteAccounts>? = null,
    val canReceiveMassiveWallMessages: Boolean? = null,
    val canReceiveMessagesFromPublicCommunity: Boolean? = null
)
