package net.wellavik.libraries.android.extensions

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the locale to this context's resources (and as the default locale), and returns a
 * context built on the updated configuration.
 */
@Suppress("DEPRECATION")
fun Context.setLocale(language: String, country: String): Context {
    val locale = Locale(language, country)
    Locale.setDefault(locale)
    val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
    resources.updateConfiguration(configuration, resources.displayMetrics)
    return createConfigurationContext(configuration)
}

@JvmName("setLocaleOf")
fun setLocale(context: Context, language: String, country: String): Context = context.setLocale(language, country)

fun Context.changeConfiguration(language: String, country: String): Context = setLocale(language, country)

fun Context.updateLocale(language: String, country: String): Context = setLocale(language, country)

fun Context.updateSystemLocale(language: String, country: String): Context = setLocale(language, country)
