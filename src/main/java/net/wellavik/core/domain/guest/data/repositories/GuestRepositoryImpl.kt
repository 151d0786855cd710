/*
 * Adapts the remote guest data source to the domain repository interface, turning each remote
 * Single result into domain entities through convert from JsonConverter. Each method keeps the
 * Success/Failure shape of the result. Success values are converted, failures from the data source
 * pass through unchanged, and exceptions during conversion become Failure(Unexpected). Guest lists
 * and the request form are fetched and then mapped, while the template and website calls convert
 * the input before the request and the response after it. Only email confirmation also uses the
 * preferences store, which this class only ever writes true to.
 */
package net.wellavik.core.domain.guest.data.repositories

import io.reactivex.Single
import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationTemplateInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteWebsiteInfoInput
import net.wellavik.core.domain.guest.domain.entities.RequestFormEntity
import net.wellavik.core.domain.guest.domain.entities.guestinfo.GuestEntity
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationTemplateInput
import net.wellavik.core.domain.guest.domain.entities.inputs.WebsiteInfoInput
import net.wellavik.core.domain.guest.domain.entities.invitations.InvitationTemplateEntity
import net.wellavik.core.domain.guest.domain.entities.invitations.WeddingWebsiteEntity
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository2
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

/**
 * The preferences store is read and written only by isEmailConfirmed; the remote data source
 * serves every other method and is also the fallback in isEmailConfirmed.
 */
class GuestRepositoryImpl(
    private val preferencesProvider: PreferencesStore,
    private val remoteGuestDS: RemoteGuestDataSource
) : GuestRepository2, JsonConverter {

    override fun getGuestList(): Single<Result<List<GuestEntity>, CustomError>> = remoteGuestDS.getListOfGuests()
        .map {
            when (it) {
                is Success -> {
                    // Conversion runs per guest inside map, so if any one guest fails to convert,
                    // the whole list becomes Failure(Unexpected) rather than a partial list.
                    try {
                        Success(it.value.map { guest -> guest.convert(GuestEntity::class) })
                    } catch (e: Exception) {
                        Failure(Unexpected(cause = e))
                    }
                }
                is Failure -> it
            }
        }

    override fun getGuestsByEvent(eventId: Int): Single<Result<List<GuestEntity>, CustomError>> = remoteGuestDS
        .getListOfGuestsByEvent(eventId)
        .map {
            when (it) {
                is Success -> {
                    // The mapping matches getGuestList, applied to whatever list the data source
                    // returns for eventId.
                    try {
                        Success(it.value.map { guest -> guest.convert(GuestEntity::class) })
                    } catch (e: Exception) {
                        Failure(Unexpected(cause = e))
                    }
                }
                is Failure -> it
            }
        }

    override fun addGuestEmail(guestId: Int, email: String): Single<Result<Boolean, CustomError>> =
        remoteGuestDS.addGuestEmail(guestId, email)
            .map {
                // The data source's success payload is ignored, and any Success becomes
                // Success(true), so a successful call never yields false here.
                when (it) {
                    is Success -> Success(true)
                    is Failure -> it
                }
            }

    override fun getRequestForm(): Single<Result<RequestFormEntity, CustomError>> = remoteGuestDS.getRequestForm()
        .map {
            when (it) {
                is Success -> {
                    // A single object is converted, so any exception from convert is reported as
                    // Failure(Unexpected) and not as an error signal on the Single.
                    try {
                        Success(it.value.convert(RequestFormEntity::class))
                    } catch (e: Exception) {
                        Failure(Unexpected(cause = e))
                    }
                }
                is Failure -> it
            }
        }

    /**
     * The try covers building the request, including converting input to the remote type. If that
     * throws, no remote call is made and a Single already holding Failure(Unexpected) is returned.
     */
    override fun createInvitationTemplate(input: InvitationTemplateInput): Single<Result<InvitationTemplateEntity, CustomError>> = try {
        remoteGuestDS.createInvitationTemplate(
            input.convert(RemoteInvitationTemplateInput::class)
        ).map {
            when (it) {
                is Success -> Success(it.value.convert(InvitationTemplateEntity::class))
                is Failure -> it
            }
        }
    } catch (e: Exception) {
        Single.just(Failure(Unexpected(cause = e)))
    }

    override fun updateInvitationTemplate(
        templateId: Int,
        input: InvitationTemplateInput
    ): Single<Result<InvitationTemplateEntity, CustomError>> = try {
        // The flow matches createInvitationTemplate, with templateId passed unchanged to the data
        // source alongside the converted input.
        remoteGuestDS.updateInvitationTemplate(
            templateId,
            input.convert(RemoteInvitationTemplateInput::class)
        ).map {
            when (it) {
                is Success -> Success(it.value.convert(InvitationTemplateEntity::class))
                is Failure -> it
            }
        }
    } catch (e: Exception) {
        Single.just(Failure(Unexpected(cause = e)))
    }

    override fun createWeddingWebsite(input: WebsiteInfoInput): Single<Result<WeddingWebsiteEntity, CustomError>> = try {
        // The input is converted before the request and the response after it, in the same way as
        // the invitation template calls.
        remoteGuestDS.createWeddingWebsite(
            input.convert(RemoteWebsiteInfoInput::class)
        ).map {
            when (it) {
                is Success -> Success(it.value.convert(WeddingWebsiteEntity::class))
                is Failure -> it
            }
        }
    } catch (e: Exception) {
        Single.just(Failure(Unexpected(cause = e)))
    }

    override fun isEmailConfirmed(
        preferencesName: String,
        key: String
    ): Single<Result<Boolean, CustomError>> = Single
        .just(
            preferencesProvider.contains(preferencesName, key)
        )
        .flatMap { contains ->
            if (contains) {
                // A stored true is trusted without a network call, but a stored false is not, so
                // the server is asked again.
                val value = preferencesProvider.getBoolean(preferencesName, key)
                if (value) {
                    Single.just<Result<Boolean, CustomError>>(Success(value))
                } else {
                    remoteGuestDS.checkEmailConfirmation()
                }
            } else {
                // With no cached entry, the server's answer decides the result.
                remoteGuestDS.checkEmailConfirmation()
            }
        }
        .doOnSuccess {
            // Only a confirmed result is cached. For example, with false stored and the server
            // returning Success(true), true is written, and the next call returns from preferences
            // without a remote call. A false result or a Failure leaves the store as it was.
            if (it is Success && it.value) {
                preferencesProvider.putBoolean(preferencesName, key, it.value)
            }
        }
}
