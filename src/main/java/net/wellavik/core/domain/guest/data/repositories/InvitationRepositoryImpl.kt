/*
 * Forwards the invitation calls to RemoteGuestDataSource. JsonConverter's convert turns domain
 * inputs into their Remote twins before sending. Answers are mapped with mapTo, to the caller's
 * type or, for the cover upload, to UrlEntity.
 */
package net.wellavik.core.domain.guest.data.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import java.io.File
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationMessageInput
import net.wellavik.core.domain.guest.domain.entities.common.UrlEntity
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationInfoInput
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationMessageInput
import net.wellavik.core.domain.guest.domain.repositories.InvitationRepository
import net.wellavik.libraries.base.interfaces.JsonConverter

class InvitationRepositoryImpl(private val remote: RemoteGuestDataSource) : InvitationRepository, JsonConverter {

    override fun <T : Any> getInvitationInfo(type: KClass<T>) = remote.getInvitationInfo().mapTo(type)

    /**
     * The domain input is converted into RemoteInvitationInfoInput before the send, and the result
     * is passed through unchanged.
     */
    override fun sendInvitation(input: InvitationInfoInput) = remote.sendInvitations(input.convert(RemoteInvitationInfoInput::class))

    /**
     * Same pattern: convert to RemoteInvitationMessageInput, send, and return the remote result as
     * it is.
     */
    override fun sendInvitationMessage(input: InvitationMessageInput) =
        remote.sendInvitationMessage(input.convert(RemoteInvitationMessageInput::class))

    /**
     * Unlike the getter, the result type is fixed here: the upload answer is mapped to UrlEntity.
     */
    override fun uploadInvitationCover(imageFile: File): Single<Result<UrlEntity, CustomError>> =
        remote.uploadCover(imageFile).mapTo(UrlEntity::class)
}
