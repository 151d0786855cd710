/*
 * One linked account with a nullable id, email and name; RemoteSettings keeps a list of these.
 */
package net.wellavik.core.core_domain_user.data.entities.settings

class RemoteAccounts(
    val id: Int? = null,
    val email: String? = null,
    val name: String? = null
)
