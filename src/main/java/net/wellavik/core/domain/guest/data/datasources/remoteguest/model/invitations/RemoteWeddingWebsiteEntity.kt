/*
 * Remote answer holding a wedding website's url, null when absent.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.invitations

class RemoteWeddingWebsiteEntity(
    val url: String? = null
)
