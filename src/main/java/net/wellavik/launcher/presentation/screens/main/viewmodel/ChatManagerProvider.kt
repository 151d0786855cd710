/*
 * A Koin resolution function: each call asks the stored scope for a ChatManager, using the stored
 * qualifier and parameters, and returns it as Any?.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import net.wellavik.core.core_domain_chat.managers.ChatManager
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatManagerProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? = scope.get<ChatManager>(ChatManager::class, qualifier, parameters)
}
