package net.wellavik.core.core_domain_auth.usecases.authenticateuser

import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository

class AuthenticateUserImpl(private val authRepository: AuthRepository) : AuthenticateUserUseCase
