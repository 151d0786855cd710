/*
 * Declares a suspending account deletion taking a user id, password and beatlesToken.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

interface DeleteUserAccountUseCase {
    suspend operator fun invoke(userId: String, password: String, beatlesToken: String)
}
