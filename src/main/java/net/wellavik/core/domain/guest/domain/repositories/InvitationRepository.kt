/*
 * Declares the invitation operations, each as an Rx Single of Result with CustomError.
 */
package net.wellavik.core.domain.guest.domain.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import java.io.File
import net.wellavik.core.domain.guest.domain.entities.common.UrlEntity
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationInfoInput
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationMessageInput

interface InvitationRepository {
    /**
     * Reads the invitation prefill into the caller's type.
     */
    fun <T : Any> getInvitationInfo(type: KClass<T>): Single<Result<T, CustomError>>

    fun sendInvitation(input: InvitationInfoInput): Single<Result<Boolean, CustomError>>

    /**
     * Sends one message to the guests listed in the input.
     */
    fun sendInvitationMessage(input: InvitationMessageInput): Single<Result<Boolean, CustomError>>

    /**
     * Uploads the file as the cover and emits its url.
     */
    fun uploadInvitationCover(imageFile: File): Single<Result<UrlEntity, CustomError>>
}
