/*
 * Declares guest calls that answer with fixed domain entities rather than caller-chosen types,
 * each as an Rx Single of Result with CustomError. They cover guest lists, a guest's email, the
 * request form, invitation templates, the wedding website and an email-confirmation check.
 */
package net.wellavik.core.domain.guest.domain.repositories

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.entities.RequestFormEntity
import net.wellavik.core.domain.guest.domain.entities.guestinfo.GuestEntity
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationTemplateInput
import net.wellavik.core.domain.guest.domain.entities.inputs.WebsiteInfoInput
import net.wellavik.core.domain.guest.domain.entities.invitations.InvitationTemplateEntity
import net.wellavik.core.domain.guest.domain.entities.invitations.WeddingWebsiteEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * The guest calls that also use the preferences (the email confirmation is kept once true).
 */
interface GuestPreferencesRepository {
    fun getGuestList(): Single<Result<List<GuestEntity>, CustomError>>

    /**
     * The guests of one event, as GuestEntity.
     */
    fun getGuestsByEvent(eventId: Int): Single<Result<List<GuestEntity>, CustomError>>

    fun addGuestEmail(guestId: Int, email: String): Single<Result<Boolean, CustomError>>

    fun getRequestForm(): Single<Result<RequestFormEntity, CustomError>>

    /**
     * Creates a template from the input and emits the resulting entity.
     */
    fun createInvitationTemplate(input: InvitationTemplateInput): Single<Result<InvitationTemplateEntity, CustomError>>

    /**
     * Updates template templateId with the input.
     */
    fun updateInvitationTemplate(templateId: Int, input: InvitationTemplateInput): Single<Result<InvitationTemplateEntity, CustomError>>

    fun createWeddingWebsite(input: WebsiteInfoInput): Single<Result<WeddingWebsiteEntity, CustomError>>

    /**
     * preferencesName and key name the place in the preferences where the confirmation is kept.
     */
    fun isEmailConfirmed(preferencesName: String, key: String): Single<Result<Boolean, CustomError>>
}
