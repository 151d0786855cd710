package net.wellavik.data.network.models.homescreen

/**
 * Base of the home-screen card payloads that the main response preloads.
 */
open class CardData
