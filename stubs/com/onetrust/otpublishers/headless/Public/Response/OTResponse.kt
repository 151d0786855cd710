package com.onetrust.otpublishers.headless.Public.Response

/**
 * Stand-in for OneTrust's OTResponse (the OneTrust CMP SDK is not on Maven Central).
 */
class OTResponse(
    val responseType: String,
    val responseCode: Int,
    val responseMessage: String,
    val responseData: String?
) {
    override fun toString() = "OTResponse(type=$responseType, code=$responseCode, message=$responseMessage)"
}
