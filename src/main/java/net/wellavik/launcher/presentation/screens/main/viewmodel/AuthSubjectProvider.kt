/*
 * Returns a new, empty PublishSubject on each call, so items emitted on one subject never reach
 * subscribers of another.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import io.reactivex.subjects.PublishSubject
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData

object AuthSubjectProvider : () -> PublishSubject<Triple<Boolean, AuthJsGatewayData?, String?>> {
    override fun invoke(): PublishSubject<Triple<Boolean, AuthJsGatewayData?, String?>> =
        PublishSubject.create()
}
