package com.onetrust.otpublishers.headless.Public

import com.onetrust.otpublishers.headless.Public.Response.OTResponse

/**
 * Stand-in for OneTrust's OTCallback (the OneTrust CMP SDK is not on Maven Central).
 */
interface OTCallback {
    fun onSuccess(otSuccessResponse: OTResponse)
    fun onFailure(otErrorResponse: OTResponse)
}
