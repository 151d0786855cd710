/*
 * Holds one mutable User in memory. The setters write into whichever User instance is current, and
 * reset swaps in a fresh User, dropping any values set earlier. The subjects are created only when
 * their Lazy value is first read, and reset does not touch them.
 */
package net.wellavik.core.core_domain_user.providers

import io.reactivex.subjects.PublishSubject
import net.wellavik.core.core_domain_user.domain.entities.user.User

internal class UserProviderImpl : UserProvider {
    override val userEventsSubject: Lazy<PublishSubject<Any>> = lazy { PublishSubject.create() }
    override val userStateSubject: Lazy<PublishSubject<Any>> = lazy { PublishSubject.create() }

    override var user: User = User()

    override fun reset() {
        // Replaces the instance rather than clearing its fields, so code still holding the old
        // User reference keeps seeing the old values.
        user = User()
    }

    override fun setUserAgent(userAgent: String) {
        this.user.userAgent = userAgent
    }

    override fun setDeviceToken(value: String?) {
        this.user.deviceToken = value
    }

    override fun setIdCustomUser(value: String?) {
        this.user.idCustomUser = value
    }
}
