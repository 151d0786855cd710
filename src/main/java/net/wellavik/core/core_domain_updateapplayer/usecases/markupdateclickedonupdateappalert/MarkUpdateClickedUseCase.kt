/*
 * No-argument action, called as a function, recording an update click.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.markupdateclickedonupdateappalert

interface MarkUpdateClickedUseCase {
    operator fun invoke()
}
