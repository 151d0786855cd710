/*
 * Request body that sends every imported guest together in one call.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs

data class RemoteImportGuestInput(
    val guests: List<RemoteGuestInfoInput>
)
