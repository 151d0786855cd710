/*
 * Declares one suspending call that yields the share countdown, with failures carried as a
 * CustomError inside Result rather than thrown.
 */
package net.wellavik.core.core_domain_user.domain.repositories

import net.wellavik.core.core_domain_user.domain.entities.sharecountdown.ShareCountdown
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface ShareCountdownRepository {
    suspend fun getShareCountdown(): Result<ShareCountdown, CustomError>
}
