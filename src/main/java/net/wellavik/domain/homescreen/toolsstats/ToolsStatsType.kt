package net.wellavik.domain.homescreen.toolsstats

/**
 * Maps the API "type" field to a typed enum.
 */
enum class ToolsStatsType(val apiValue: String) {
    BUDGET("budget"),
    CHECKLIST("task"),
    GUEST_LIST("guests"),
    VENDOR("vendors"),
    OTHER(""),
    ;

    companion object {
        /**
         * Unmatched values fall back to OTHER, so new API types never fail mapping.
         */
        fun fromValue(value: String): ToolsStatsType =
            values().find { it.apiValue == value } ?: OTHER
    }
}
