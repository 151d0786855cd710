/*
 * Implements both event-bus interfaces on one object, holding one MutableLiveData of LiveEvent per
 * event. Because Event is LiveEvent, a field can serve a SharedEvents member and an
 * EventsInterface member at once, so a post under one name reaches observers of the other. Each
 * LiveData is created once, when the object is built, and lasts as long as the object.
 */
package net.wellavik.libraries.lib_events.classes

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import net.wellavik.libraries.lib_events.interfaces.EventsInterface
import net.wellavik.libraries.lib_events.interfaces.EventsManager
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_events.model.ToastConfig
import org.json.JSONArray

/**
 * One LiveData per event; the names that stand for the same event share it.
 */
class EventsManagerImpl : EventsManager, EventsInterface {

    /**
     * Each call makes a new, empty LiveData. Fields that must share an event reuse another field
     * instead of calling this.
     */
    private fun <T> event() = MutableLiveData<LiveEvent<T>>()

    override val accountDeletedEvent = event<Boolean>()
    override val deepNavigationChanged = event<Boolean>()
    override val helpEvent = event<Boolean>()
    override val leadEvent = event<Boolean>()
    override val liveEvent = event<JSONArray?>()
    override val openDeepLink = event<Pair<String, Int>>()
    override val openLink = event<String>()
    override val openUrl = event<String>()
    override val shareTaskEvent = event<String>()
    override val showInitPlannerEvent = event<Boolean>()
    override val snackbarDismissed = event<Boolean>()
    override val snackbarShown = event<Boolean>()
    override val taskCompletedEvent = event<String>()

    /**
     * These fields back only the SharedEvents functions below, not any property.
     */
    private val booleanEvent = event<Boolean>()
    private val errorEvent = event<Boolean>()
    private val loadingEvent = event<Boolean>()
    private val contactsPermissionEvent = event<Boolean>()
    private val navigationVisibility = event<Pair<Boolean, Boolean>>()
    private val navigationVisibilityChanged = event<Boolean>()
    private val locationPermissionGranted = event<Boolean>()
    private val taskEvent = event<Int>()
    private val venueUrlEvent = event<String>()

    /**
     * The EventsInterface properties start here.
     */
    override val modalClosedEvent = event<Boolean>()
    override val galleryPictureEvent = event<Intent?>()
    override val cameraPictureEvent = event<Intent?>()
    override val locationPickedEvent = event<Intent?>()
    override val downloadPermissionEvent = event<Boolean>()
    override val calendarPermissionEvent = event<Boolean>()
    override val notificationPermissionEvent = event<Boolean>()
    override val keyboardVisibilityEvent = event<Boolean>()
    override val inboxSnackBarEvent = event<Pair<Boolean, String>>()
    /**
     * Same object as openUrl, so a post here reaches SharedEvents observers of openUrl, openUrl()
     * and urlEvent().
     */
    override val openUrlEvent = openUrl
    /**
     * Same object as openDeepLink; the pair carries a string and an Int.
     */
    override val loadUrlEvent = openDeepLink
    override val openPlannerEvent = event<Boolean>()
    /**
     * Same object as openLink.
     */
    override val deepLinkEvent = openLink
    override val resetBottomBarEvent = event<Boolean>()
    override val loginFeatureEvent = event<Boolean>()
    override val hideFloatingButtonsEvent = event<Boolean>()
    override val showFloatingButtonsEvent = event<Boolean>()
    override val guestUpdatedEvent = event<String>()
    override val plannerUpdatedEvent = event<Boolean>()
    /**
     * Same object as showInitPlannerEvent.
     */
    override val initPlannerEvent = showInitPlannerEvent
    override val httpCallSummaryEvent = event<String>()
    override val refreshScreenEvent = event<Boolean>()
    override val badgeEvent = event<Int>()
    override val reloadFragmentsEvent = event<Pair<Boolean, Boolean>>()
    override val alertEvent = event<Triple<String?, String?, String?>>()
    override val snackBarEvent = event<String>()
    override val hideKeyboardEvent = event<Boolean>()
    override val showKeyboardEvent = event<Boolean>()
    override val httpErrorEvent = event<String>()
    override val loginNativeEvent = event<String>()
    override val signUpEvent = event<String>()
    /**
     * Also returned by toastEvent(), so observers of the property and of the function see the same
     * posts.
     */
    override val toastEvent = event<ToastConfig>()
    override val reloadEvent = event<Boolean>()

    /**
     * Each function returns a field and never a new object, so repeated calls observe and post on
     * the same LiveData.
     */
    override fun booleanEvent() = booleanEvent
    override fun errorEvent() = errorEvent
    override fun loadingEvent() = loadingEvent
    /**
     * The contacts event is liveEvent itself.
     */
    override fun getContactsEvent() = liveEvent
    override fun getContactsPermissionEvent() = contactsPermissionEvent
    /**
     * Same LiveData as httpCallSummaryEvent.
     */
    override fun getLiveData() = httpCallSummaryEvent
    /**
     * Same LiveData as loginNativeEvent.
     */
    override fun loginJsonEvent() = loginNativeEvent
    /**
     * Same LiveData as signUpEvent.
     */
    override fun userNameEvent() = signUpEvent
    override fun navigationVisibility() = navigationVisibility
    override fun navigationVisibilityChanged() = navigationVisibilityChanged
    override fun onLocationPermissionGranted() = locationPermissionGranted
    override fun openUrl() = openUrl
    override fun snackbarDismissed() = snackbarDismissed
    override fun snackbarShown() = snackbarShown
    override fun taskEvent() = taskEvent
    override fun toastEvent() = toastEvent
    /**
     * Both urlEvent() and openUrl() return openUrl.
     */
    override fun urlEvent() = openUrl
    override fun venueUrlEvent() = venueUrlEvent
}
