/*
 * Declares a suspending operation that writes a set of updated profile fields for one user id.
 */
package net.wellavik.core.core_domain_user.usecases.saveuserprofile

import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields

interface SaveUserProfileUseCase {
    suspend operator fun invoke(userId: String, values: UpdateUserFields)
}
