/*
 * No-argument action, called as a function, recording a close click.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.markcloseclickedonupdateappalert

interface MarkCloseClickedUseCase {
    operator fun invoke()
}
