/*
 * Contract for loading a user's profile by id, suspending until it returns.
 */
package net.wellavik.core.core_domain_user.usecases.getuserprofile

import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserProfileV2

interface GetUserProfileUseCase {
    suspend operator fun invoke(userId: String): UserProfileV2
}
