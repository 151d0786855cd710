/*
 * A remote answer carrying one url, which is null when absent.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.common

class RemoteUrlEntity(
    val url: String? = null
)
