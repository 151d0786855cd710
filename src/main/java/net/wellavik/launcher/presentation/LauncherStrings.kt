/*
 * Exposes string resource ids as JvmField statics that Java code reads as plain fields. Each one
 * holds the R.string id, not the text, which still has to be resolved through a Context.
 */
package net.wellavik.launcher.presentation

import ar.com.casamientos.launcher.R

/**
 * Strings of the launcher's home screen: accessibility texts, field labels and the locale used to
 * format dates.
 */
object LauncherStrings {
    @JvmField val accHscWeddingProfile = R.string.acc_hsc_wedding_profile
    @JvmField val accListCollapseGroup = R.string.acc_list_collapse_group
    @JvmField val accListExpandGroup = R.string.acc_list_expand_group
    @JvmField val hintText = R.string.edit_profile_hint
    @JvmField val labelDate = R.string.edit_profile_label_date
    @JvmField val labelTime = R.string.edit_profile_label_time
    @JvmField val labelEndTime = R.string.edit_profile_label_end_time
    @JvmField val labelText = R.string.edit_profile_label_text
    @JvmField val labelPlace = R.string.edit_profile_label_place
    @JvmField val valueText = R.string.edit_profile_value
    /**
     * The language and country codes are string resources, so each resource configuration can
     * supply its own pair.
     */
    @JvmField val localeLanguage = R.string.locale_language
    @JvmField val localeCountry = R.string.locale_country
}
