package net.wellavik.libraries.base.classes

/**
 * The errors of the data layer; use cases map them to an [ErrorResponse].
 */
open class CustomError(cause: Throwable? = null) : Throwable(cause)

class NoInternet : CustomError()

class BadRequest(cause: Throwable? = null) : CustomError(cause)

class Unauthorized(cause: Throwable? = null) : CustomError(cause)

class NotFound(cause: Throwable? = null) : CustomError(cause)

class Unexpected(cause: Throwable? = null) : CustomError(cause)

class UnexpectedError(cause: Throwable) : CustomError(cause)
