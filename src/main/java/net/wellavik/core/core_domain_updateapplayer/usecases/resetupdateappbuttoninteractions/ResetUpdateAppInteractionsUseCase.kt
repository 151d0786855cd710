/*
 * No-argument action, called as a function, clearing the alert click records.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.resetupdateappbuttoninteractions

interface ResetUpdateAppInteractionsUseCase {
    operator fun invoke()
}
