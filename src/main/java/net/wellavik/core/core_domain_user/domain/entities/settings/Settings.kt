/*
 * Holds flat, all-nullable settings: an email, a list of linked accounts and the two
 * CommunityMessages flags repeated.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

import java.util.ArrayList

class Settings(
    val email: String? = null,
    val linkedAccounts: ArrayList<Account>? = null,
    val canReceiveMassiveWallMessages: Boolean? = null,
    val canReceiveMessagesFromPublicCommunity: Boolean? = null
)
