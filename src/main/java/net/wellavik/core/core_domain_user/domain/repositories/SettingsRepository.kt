/*
 * Declares suspending calls that load a user's settings and change their community settings by
 * user id, plus a group of calls for settings cookies keyed by both a custom user id and a user
 * id: get, refresh, and update one key. setSettingsFlag takes only the custom user id and an
 * index. observeUserSettings is the one call that does not suspend; it returns an RxJava Single
 * carrying a Result of either a value or a CustomError.
 */
package net.wellavik.core.core_domain_user.domain.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.entities.settings.Settings
import net.wellavik.core.core_domain_user.domain.entities.settings.UserSettingsCookies
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface SettingsRepository {
    suspend fun getSettings(userId: String): Settings
    suspend fun updateCommunitySettings(userId: String, communitySettings: CommunitySettings)

    suspend fun getUserSettingsCookies(customUserId: String, userId: String): UserSettingsCookies
    suspend fun refreshUserSettingsCookies(customUserId: String, userId: String): UserSettingsCookies
    suspend fun updateUserSettingsCookies(customUserId: String, userId: String, key: String)
    suspend fun setSettingsFlag(customUserId: String, index: Int)
    fun observeUserSettings(customUserId: String, userId: String) : Single<Result<Any, CustomError>>

}
