/*
 * Declares the holder of the current User: two lazily created Rx subjects for user events and
 * state, setters for user agent, device token and custom user id, and a reset.
 */
package net.wellavik.core.core_domain_user.providers

import io.reactivex.subjects.PublishSubject
import net.wellavik.core.core_domain_user.domain.entities.user.User

interface UserProvider {
    val user: User
    val userEventsSubject: Lazy<PublishSubject<Any>>
    val userStateSubject: Lazy<PublishSubject<Any>>

    fun setUserAgent(userAgent: String)
    fun setDeviceToken(value: String?)
    fun setIdCustomUser(value: String?)

    fun reset()
}
