package net.wellavik.libraries.base.extensions

import io.reactivex.Single
import java.net.HttpURLConnection
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unauthorized
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.classes.UnexpectedError
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import retrofit2.Response

/**
 * Runs a Retrofit call as a Result: offline, the call is not made and NoInternet is emitted; a
 * 2xx answer goes through [body] (a throw there becomes Unexpected); 400, 401 and 404 get their own
 * errors and every other code Unexpected. Transport errors become NoInternet or Unexpected.
 */
fun <T, R> NetworkManager.call(request: () -> Single<Response<T>>, body: (T?) -> R): Single<Result<R, CustomError>> =
    if (!isConnected()) {
        Single.just(Failure(NoInternet()))
    } else {
        request().map<Result<R, CustomError>> { response ->
            if (response.isSuccessful) {
                Success(body(response.body()))
            } else {
                val cause = Throwable("HTTP ${response.code()}: ${response.errorBody()?.string()}")
                Failure(
                    when (response.code()) {
                        HttpURLConnection.HTTP_BAD_REQUEST -> BadRequest(cause)
                        HttpURLConnection.HTTP_UNAUTHORIZED -> Unauthorized(cause)
                        HttpURLConnection.HTTP_NOT_FOUND -> NotFound(cause)
                        else -> Unexpected(cause)
                    }
                )
            }
        }.onErrorReturn { Failure(if (isNetworkException(it)) NoInternet() else Unexpected(it)) }
    }

/**
 * Hands a data-layer Result to the presentation layer: NoInternet keeps its meaning and every
 * other error, stream errors included, goes through [mapError] (Unexpected unless told).
 */
fun <T> Single<Result<T, CustomError>>.toResponse(
    mapError: (CustomError) -> ErrorResponse = { ErrorResponse.Unexpected(it) }
): Single<Result<T, ErrorResponse>> =
    onErrorReturn { Failure(UnexpectedError(it)) }.map { result ->
        when (result) {
            is Success -> result
            is Failure -> Failure(if (result.error is NoInternet) ErrorResponse.NoInternet(result.error) else mapError(result.error))
        }
    }

/**
 * Maps a Success's value; a Failure passes unchanged.
 */
fun <T, R, E> Result<T, E>.mapValue(transform: (T) -> R): Result<R, E> = when (this) {
    is Success -> Success(transform(value))
    is Failure -> this
}

private object ResultConverter : JsonConverter

/**
 * Reads a Success's value as [type] through its JSON form; a value that does not fit makes the
 * Single fail.
 */
fun <R : Any, T : Any, E> Single<Result<R, E>>.mapTo(type: KClass<T>): Single<Result<T, E>> =
    map { result -> result.mapValue { with(ResultConverter) { it.convert(type) } } }

/**
 * As [mapTo], for each element of a list.
 */
fun <R : Any, T : Any, E> Single<Result<List<R>, E>>.mapEachTo(type: KClass<T>): Single<Result<List<T>, E>> =
    map { result -> result.mapValue { list -> list.map { with(ResultConverter) { it.convert(type) } } } }
