/*
 * Returns the roles a user may choose, each as an id and a label.
 */
package net.wellavik.core.core_domain_user.usecases.getrolelist

import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole

interface GetRoleListUseCase {
    operator fun invoke(): List<UserRole>
}
