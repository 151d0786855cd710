package net.wellavik.launcher.presentation.homescreen.model.offer

/**
 * The special offers the couple may ask vendors for.
 */
class SpecialOffer(val offers: List<Offer>)
