package net.wellavik.libraries.base.classes

/**
 * A link of a card or sheet; the answers that carry one give it no fields the app reads.
 */
class Link
