/*
 * Saves an invitation template through GuestPreferencesRepository, picking the create or the
 * update call from the template id. Whichever Single results becomes a Result of
 * InvitationTemplateEntity or ErrorResponse.
 */
package net.wellavik.core.domain.guest.usecases.saveinvitationtemplate

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationTemplateInput
import net.wellavik.core.domain.guest.domain.entities.invitations.InvitationTemplateEntity
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.libraries.base.extensions.toResponse

interface SaveInvitationTemplateContract {
    /**
     * Creates the template when templateId is null, else updates it.
     */
    fun execute(
        templateId: Int?,
        input: InvitationTemplateInput
    ): Single<Result<InvitationTemplateEntity, ErrorResponse>>
}

class SaveInvitationTemplateUseCase(private val repository: GuestPreferencesRepository) : SaveInvitationTemplateContract {
    /**
     * Any non-null id, 0 included, takes the update path. The parentheses let one toResponse apply
     * to whichever branch is chosen, so both branches must yield the same Single type.
     */
    override fun execute(templateId: Int?, input: InvitationTemplateInput) = (
        if (templateId == null) repository.createInvitationTemplate(input) else repository.updateInvitationTemplate(templateId, input)
    ).toResponse()
}
