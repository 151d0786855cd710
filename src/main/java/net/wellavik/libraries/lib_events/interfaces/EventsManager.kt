package net.wellavik.libraries.lib_events.interfaces

/**
 * The event bus under the name the planner's view models are given.
 */
interface EventsManager : SharedEvents
