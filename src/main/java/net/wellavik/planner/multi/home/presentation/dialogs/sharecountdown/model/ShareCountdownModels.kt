package net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.model

import net.wellavik.core.core_domain_user.domain.entities.sharecountdown.ShareCountdown

/**
 * What the share countdown dialog shows once loaded.
 */
sealed class ShareCountdownModels {
    data class ShareCountdownContent(val countdown: ShareCountdown) : ShareCountdownModels()
}
