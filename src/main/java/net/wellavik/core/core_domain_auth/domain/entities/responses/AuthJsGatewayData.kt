package net.wellavik.core.core_domain_auth.domain.entities.responses

import java.io.Serializable

/**
 * What the web hands over with a request for the native sign-in: where to go once signed in, and
 * a notice to show then.
 */
data class AuthJsGatewayData(
    val redirectUrl: String? = null,
    val notice: String? = null
) : Serializable
