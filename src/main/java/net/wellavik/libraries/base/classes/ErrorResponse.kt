package net.wellavik.libraries.base.classes

/**
 * The base of the errors that use cases hand to the presentation layer.
 */
open class ErrorResponse(cause: Throwable? = null) : Throwable(cause) {

    class NoInternet(cause: Throwable? = null) : ErrorResponse(cause)

    class Unexpected(cause: Throwable) : ErrorResponse(cause)
}
