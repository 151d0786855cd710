/*
 * Small conversions for cookie values, int flags, email checks, regex matching and Base64 text.
 * Only 1 counts as enabled, so a flag of 2 reads as disabled, and Boolean.toInt gives back only 0
 * or 1.
 */
package net.wellavik.libraries.base.extensions

import android.util.Base64
import android.util.Patterns
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder

/**
 * URLDecoder decodes percent escapes and also turns '+' into a space.
 */
fun String.decodeCookieValue(): String = URLDecoder.decode(this, "UTF-8")

fun String.parseCookieJson(): JsonObject = JsonParser.parseString(this).asJsonObject

fun Int.isEnabledValue(): Boolean = this == 1

fun String.isValidEmail(): Boolean = isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.validateEmail(): Boolean = isValidEmail()

fun String.matchesPattern(pattern: String): Boolean = Regex(pattern).matches(this)

/**
 * Decodes URL-safe Base64 (as in a JWT) to UTF-8 text; null when it isn't Base64.
 */
fun String?.decodeBase64SafeUtf(): String? = this?.let {
    // The flags read '-' and '_' in place of '+' and '/' and need no padding or line breaks; bad
    // input throws IllegalArgumentException, caught into null.
    runCatching { String(Base64.decode(it, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8) }.getOrNull()
}

fun Boolean.toInt(): Int = if (this) 1 else 0

fun Boolean.toIntValue(): Int = toInt()

fun String?.toStringValue(): String = orEmpty()
