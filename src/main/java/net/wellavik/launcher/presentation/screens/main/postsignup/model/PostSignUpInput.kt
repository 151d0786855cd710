/*
 * Bundles the tablet flag with the layer's payload, serializable for intent extras.
 */
package net.wellavik.launcher.presentation.screens.main.postsignup.model

import java.io.Serializable

data class PostSignUpInput(val isTablet: Boolean, val payload: PostSignUpPayload) : Serializable
