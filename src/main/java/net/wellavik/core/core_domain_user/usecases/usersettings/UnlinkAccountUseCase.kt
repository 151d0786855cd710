package net.wellavik.core.core_domain_user.usecases.usersettings

interface UnlinkAccountUseCase {
    /**
     * Unlinks the account with id accountType from the user; failure is reported by throwing.
     */
    suspend operator fun invoke(userId: String, accountType: Int)
}
