/*
 * Contract for a user's remote settings: reading them, updating community settings or a single
 * setting, and reading or writing cookies tied to a session ID.
 */
package net.wellavik.core.core_domain_user.data.datasources

import io.reactivex.Single
import net.wellavik.core.core_domain_user.data.entities.settings.RemoteSettings
import net.wellavik.core.core_domain_user.data.entities.settings.RemoteUserSettingsCookies
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface RemoteSettingsDataSource {
    suspend fun getSettings(userId: String): RemoteSettings
    suspend fun updateCommunitySettings(userId: String, settings: CommunitySettings)
    suspend fun getCookies(userId: String, sessionId: String): RemoteUserSettingsCookies
    suspend fun getCookiesForSession(userId: String, sessionId: String): RemoteUserSettingsCookies
    suspend fun updateCookies(userId: String, sessionId: String, cookies: String)
    suspend fun updateSetting(userId: String, setting: Int)
    /**
     * The only non-suspending member; it takes an extra identifier and returns an RxJava Single
     * whose Result carries an untyped value or a CustomError.
     */
    fun getSettingsStream(userId: String, identifier: String): Single<Result<Any, CustomError>>
}
