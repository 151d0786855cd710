package net.wellavik.launcher.presentation.screens.main.postsignup.model

import java.io.Serializable

/**
 * The texts and links of the post-sign-up layer: a main action and three suggestions (vendors,
 * wedding website, partner invitation).
 */
data class PostSignUpPayload(
    val title: String,
    val subtitle: String,
    val actionURL: String,
    val vendorsTitle: String,
    val vendorsSubtitle: String,
    val vendorsURL: String,
    val websiteTitle: String,
    val websiteSubtitle: String,
    val websiteURL: String,
    val invitationTitle: String,
    val invitationSubtitle: String,
    val invitationURL: String
) : Serializable {
    /** The page the layer leads to when the user takes the main action. */
    val url: String
        get() = actionURL
}
