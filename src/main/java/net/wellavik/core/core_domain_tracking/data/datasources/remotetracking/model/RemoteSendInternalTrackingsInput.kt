package net.wellavik.core.core_domain_tracking.data.datasources.remotetracking.model

import net.wellavik.core.core_domain_tracking.domain.entities.SendInternalTrackingsInput

/**
 * The internal trackings go to the server in the JSON form of the domain input.
 */
typealias RemoteSendInternalTrackingsInput = SendInternalTrackingsInput
