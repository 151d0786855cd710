/*
 * A domain url value; here url is non-null, unlike the remote entity.
 */
package net.wellavik.core.domain.guest.domain.entities.common

data class UrlEntity(
    val url: String
)
