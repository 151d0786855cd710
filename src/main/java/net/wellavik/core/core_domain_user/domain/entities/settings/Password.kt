/*
 * Wraps one required, non-null password string in a single-field class.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

class Password(val password: String)
