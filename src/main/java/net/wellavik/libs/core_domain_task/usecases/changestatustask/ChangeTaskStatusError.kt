/*
 * One error type shared by the complete and incomplete use cases.
 */
package net.wellavik.libs.core_domain_task.usecases.changestatustask

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * Both status changes fail with Generic.
 */
sealed class ChangeTaskStatusError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : ChangeTaskStatusError(cause)
}
