package net.wellavik.launcher.presentation.screens.main.viewmodel

import io.reactivex.subjects.b
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData

/**
 * The triple holds a flag, optional gateway data and an optional string, in that order.
 */
object AuthSubjectProvider : () -> b<Triple<Boolean, AuthJsGatewayData?, String?>> {
    override fun invoke(): b<Triple<Boolean, AuthJsGatewayData?, String?>> =
        b.h0()
}
