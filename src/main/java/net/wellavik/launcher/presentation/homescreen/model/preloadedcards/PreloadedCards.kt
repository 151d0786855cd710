package net.wellavik.launcher.presentation.homescreen.model.preloadedcards

import com.google.gson.JsonElement

/**
 * The content of the cards that came with the main response, by section name.
 */
class PreloadedCards(val cards: Map<String, JsonElement?>)
