package net.wellavik.core.core_domain_deal.data.datasources.remote.model

/**
 * The link of the deals answer; the app reads none of its fields.
 */
class RemoteLink
