package net.wellavik.libraries.base.classes

/**
 * The outcome of a data or domain call: a value, or an error of type E.
 */
sealed class Result<out T, out E>

data class Success<out T>(val value: T) : Result<T, Nothing>()

data class Failure<out E>(val error: E) : Result<Nothing, E>()
