package net.wellavik.libraries.lib_events.interfaces

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import net.wellavik.libraries.lib_events.model.Event
import net.wellavik.libraries.lib_events.model.ToastConfig

/**
 * The events the main screen posts and observes. It is served by the same object as
 * SharedEvents, so an event posted on one side reaches the other where both name it: openUrlEvent
 * is openUrl (and urlEvent()), loadUrlEvent openDeepLink, deepLinkEvent openLink, initPlannerEvent
 * showInitPlannerEvent, httpCallSummaryEvent getLiveData(), loginNativeEvent loginJsonEvent(),
 * signUpEvent userNameEvent(), toastEvent toastEvent() and taskCompletedEvent the property of the
 * same name.
 */
interface EventsInterface {
    val modalClosedEvent: MutableLiveData<Event<Boolean>>
    val galleryPictureEvent: MutableLiveData<Event<Intent?>>
    val cameraPictureEvent: MutableLiveData<Event<Intent?>>
    val locationPickedEvent: MutableLiveData<Event<Intent?>>
    val downloadPermissionEvent: MutableLiveData<Event<Boolean>>
    val calendarPermissionEvent: MutableLiveData<Event<Boolean>>
    val notificationPermissionEvent: MutableLiveData<Event<Boolean>>
    val keyboardVisibilityEvent: MutableLiveData<Event<Boolean>>
    val inboxSnackBarEvent: MutableLiveData<Event<Pair<Boolean, String>>>
    val openUrlEvent: MutableLiveData<Event<String>>
    val loadUrlEvent: MutableLiveData<Event<Pair<String, Int>>>
    val openPlannerEvent: MutableLiveData<Event<Boolean>>
    val deepLinkEvent: MutableLiveData<Event<String>>
    val resetBottomBarEvent: MutableLiveData<Event<Boolean>>
    val loginFeatureEvent: MutableLiveData<Event<Boolean>>
    val hideFloatingButtonsEvent: MutableLiveData<Event<Boolean>>
    val showFloatingButtonsEvent: MutableLiveData<Event<Boolean>>
    val taskCompletedEvent: MutableLiveData<Event<String>>
    val guestUpdatedEvent: MutableLiveData<Event<String>>
    val plannerUpdatedEvent: MutableLiveData<Event<Boolean>>
    val initPlannerEvent: MutableLiveData<Event<Boolean>>
    val httpCallSummaryEvent: MutableLiveData<Event<String>>
    val refreshScreenEvent: MutableLiveData<Event<Boolean>>
    val badgeEvent: MutableLiveData<Event<Int>>
    val reloadFragmentsEvent: MutableLiveData<Event<Pair<Boolean, Boolean>>>
    val alertEvent: MutableLiveData<Event<Triple<String?, String?, String?>>>
    val snackBarEvent: MutableLiveData<Event<String>>
    val hideKeyboardEvent: MutableLiveData<Event<Boolean>>
    val showKeyboardEvent: MutableLiveData<Event<Boolean>>
    val httpErrorEvent: MutableLiveData<Event<String>>
    val loginNativeEvent: MutableLiveData<Event<String>>
    val signUpEvent: MutableLiveData<Event<String>>
    val toastEvent: MutableLiveData<Event<ToastConfig>>
    val reloadEvent: MutableLiveData<Event<Boolean>>
}
