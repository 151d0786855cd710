package net.wellavik.core.core_domain_auth.usecases.authenticateuser

/**
 * Sign-in. No caller in the tree uses a member of it yet (LoginViewModel is not written).
 */
interface AuthenticateUserUseCase
