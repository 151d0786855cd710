package net.wellavik.core.core_domain_user.usecases.getrolelist

import android.content.Context
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRole
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRoleType

/**
 * The guest role is offered only when the role list is enabled (the new onboarding); otherwise
 * the couple roles and "other".
 */
internal class GetRoleListUseCaseImpl(
    private val context: Context,
    private val isRoleListEnabled: Boolean
) : GetRoleListUseCase {

    override fun invoke(): List<UserRole> =
        listOf(
            UserRoleType.BRIDE to R.string.user_role_bride,
            UserRoleType.GROOM to R.string.user_role_groom,
            UserRoleType.GUESTS to R.string.user_role_guests,
            UserRoleType.OTHER to R.string.user_role_other
        ).filter { (type, _) -> isRoleListEnabled || type != UserRoleType.GUESTS }
            .map { (type, label) -> UserRole(type.value, context.getString(label)) }
}
