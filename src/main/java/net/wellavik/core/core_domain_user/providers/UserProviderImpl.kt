package net.wellavik.core.core_domain_user.providers

import net.wellavik.core.core_domain_user.domain.entities.user.User

internal class UserProviderImpl : UserProvider {
    /**
     * Each subject is created on first access, not when the provider is constructed.
     */
    override val userEventsSubject: Lazy<io.reactivex.subjects.b<Any>> = lazy { io.reactivex.subjects.b.h0() }
    override val userStateSubject: Lazy<io.reactivex.subjects.b<Any>> = lazy { io.reactivex.subjects.b.h0() }

    override var user: User = User()

    override fun reset() {
        // Code still holding the previous User keeps the old object, and later setter calls change
        // only the new one.
        user = User()
    }

    override fun setUserAgent2(userAgent: String) {
        this.user.userAgent = userAgent
    }

    override fun setDeviceToken2(value: String?) {
        this.user.deviceToken = value
    }

    override fun setIdCustomUser2(value: String?) {
        this.user.idCustomUser = value
    }
}
