/*
 * Resolves MessageManagerContract from the stored Koin scope each time it is invoked, applying the
 * optional qualifier and parameters.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda
import net.wellavik.core.core_domain_messages.managers.MessageManagerContract
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class MessagesManagerLazy(
    val scope: Scope,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<MessageManagerContract>(0),
    Function0<MessageManagerContract> {
    override fun invoke(): MessageManagerContract {
        // Whether a new manager or a shared one comes back depends on how the scope defines it.
        return scope.get(MessageManagerContract::class, qualifier, parameters)
    }
}
