/*
 * Contract for fetching the share countdown, returning it wrapped in a Result rather than throwing
 * on failure.
 */
package net.wellavik.core.core_domain_user.data.datasources

import net.wellavik.core.core_domain_user.data.entities.sharecountdown.RemoteShareCountdown
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface RemoteUserDataSource {
    suspend fun getShareCountdown(): Result<RemoteShareCountdown, CustomError>
}
