package net.wellavik.libraries.base.extensions

/**
 * How the current version stands against another: MINOR when it is older, MAJOR when newer.
 */
enum class VersionChange { MINOR, EQUALS, MAJOR }

/**
 * Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0.
 */
fun compareVersions(current: String, required: String): VersionChange {
    val currentParts = current.split(".")
    val requiredParts = required.split(".")
    for (i in 0 until maxOf(currentParts.size, requiredParts.size)) {
        val a = currentParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
        val b = requiredParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
        if (a != b) return if (a < b) VersionChange.MINOR else VersionChange.MAJOR
    }
    return VersionChange.EQUALS
}
