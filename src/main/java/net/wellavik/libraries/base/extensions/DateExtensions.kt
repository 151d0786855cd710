/*
 * Formats and parses java.util.Date values with SimpleDateFormat in the device's default locale,
 * and turns epoch numbers into dates. A Long is read as seconds unless a TimeUnit says otherwise,
 * so toFormattedString is the entry for millisecond timestamps.
 */
package net.wellavik.libraries.base.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val DEFAULT_DATE_PATTERN = "yyyy-MM-dd"

fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

fun Date.formatDate(pattern: String): String = format(pattern)

/**
 * Example: 86400L.formatDate("yyyy-MM-dd") reads seconds, becomes 86,400,000 ms, and prints the
 * day after the epoch in the default time zone.
 */
fun Long.formatDate(pattern: String, timeUnit: TimeUnit = TimeUnit.SECONDS): String = toDate(timeUnit).format(pattern)

fun Long.toFormattedString(pattern: String): String = formatDate(pattern, TimeUnit.MILLISECONDS)

fun Long.toDate(timeUnit: TimeUnit = TimeUnit.SECONDS): Date = Date(timeUnit.toMillis(this))

/**
 * The date in one of DateFormat's styles (FULL 0, LONG 1, MEDIUM 2, SHORT 3).
 */
fun Date.toFormattedDate(style: Int): String = DateFormat.getDateInstance(style, Locale.getDefault()).format(this)

/**
 * Null for a null, blank or unparsable text.
 */
fun CharSequence?.parseDate(pattern: String = DEFAULT_DATE_PATTERN): Date? {
    // A blank text returns here, before any formatter is built.
    if (isNullOrBlank()) return null
    // A text the pattern can't read throws ParseException, which runCatching turns into null.
    return runCatching { SimpleDateFormat(pattern, Locale.getDefault()).parse(toString()) }.getOrNull()
}
