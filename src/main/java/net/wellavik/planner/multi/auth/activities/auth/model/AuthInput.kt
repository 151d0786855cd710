package net.wellavik.planner.multi.auth.activities.auth.model

import java.io.Serializable
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData

/**
 * A request for the native sign-in: forceSignUp opens the registration rather than the login.
 */
data class AuthInput(
    val forceSignUp: Boolean,
    val data: AuthJsGatewayData?,
    val source: AuthSource
) : Serializable
