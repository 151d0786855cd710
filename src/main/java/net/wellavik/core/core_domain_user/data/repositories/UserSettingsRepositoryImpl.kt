/*
 * Maps the settings repository contract onto the remote settings data source, with one remote call
 * per method. Reads of Settings and UserSettingsCookies run the answer through JsonConverter's
 * convert. Writes forward their arguments and return either nothing or the data source's own
 * result. The one non-suspending method, observeUserSettings, hands back the RxJava Single as it
 * is, so its payload stays an untyped Any.
 */
package net.wellavik.core.core_domain_user.data.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_user.data.datasources.RemoteSettingsDataSource
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.entities.settings.Settings
import net.wellavik.core.core_domain_user.domain.entities.settings.UserSettingsCookies
import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.interfaces.JsonConverter

class UserSettingsRepositoryImpl(
    private val remoteDS: RemoteSettingsDataSource,
) : SettingsRepository,
    JsonConverter {
    override suspend fun getSettings(userId: String): Settings =
        remoteDS.getSettings(userId).convert(Settings::class)

    override suspend fun updateCommunitySettings(
        userId: String,
        communitySettings: CommunitySettings,
    ) = remoteDS.updateCommunitySettings(userId, communitySettings)

    override suspend fun getUserSettingsCookies(
        userId: String,
        cookieId: String,
    ): UserSettingsCookies =
        remoteDS.getCookies(
            userId,
            cookieId,
        ).convert(UserSettingsCookies::class)

    /**
     * Differs from getUserSettingsCookies only in the remote call, getCookiesForSession instead of
     * getCookies; both convert to the same UserSettingsCookies type.
     */
    override suspend fun refreshUserSettingsCookies(
        userId: String,
        cookieId: String,
    ): UserSettingsCookies =
        remoteDS.getCookiesForSession(
            userId,
            cookieId,
        ).convert(UserSettingsCookies::class)

    override suspend fun updateUserSettingsCookies(
        userId: String,
        cookieId: String,
        value: String,
    ) {
        remoteDS.updateCookies(userId, cookieId, value)
    }

    /**
     * The Int is passed to updateSetting as it is; which flag it selects is decided there.
     */
    override suspend fun setSettingsFlag(
        userId: String,
        value: Int,
    ) {
        remoteDS.updateSetting(userId, value)
    }

    override fun observeUserSettings(userId: String, email: String): Single<Result<Any, CustomError>> = remoteDS.getSettingsStream(userId, email)
}
