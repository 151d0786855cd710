/*
 * Prefill data for the online invitation and the user's saved templates; when there are no
 * templates, the view model builds one from title, message and coverUrl.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.model

/**
 * What the online invitation is prefilled with, and the user's saved templates.
 */
data class InvitationInfo(
    val userName: String? = null,
    val partnerName: String? = null,
    val title: String? = null,
    val message: String? = null,
    val location: String? = null,
    val date: Long? = null,
    val coverUrl: String? = null,
    val templates: List<InvitationTemplate> = emptyList()
) {
    /**
     * id is null for the template built from the prefill.
     */
    data class InvitationTemplate(
        val id: Int? = null,
        val title: String = "",
        val message: String? = null,
        val coverUrl: String? = null
    )
}
