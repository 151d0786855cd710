/*
 * Every channel is a private MutableLiveData handed out by a getter that returns the mutable type,
 * so either side may set a value and observe the same object. Event-wrapped channels carry one-off
 * requests. Plain ones, such as selectedTabEvent, alertState, originZone and screenInfo, hold
 * their last value, which LiveData delivers again to each new observer. largeScreen is a plain
 * field rather than LiveData, so no one is notified when it changes, and readers see false until
 * setLargeScreen runs.
 */
package net.wellavik.launcher.presentation.base.mvvm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.wellavik.core.framework.utils.ScreenInfoProvider
import net.wellavik.launcher.presentation.homescreen.model.alert.Alert
import net.wellavik.launcher.presentation.utils.PictureType
import net.wellavik.libraries.lib_events.model.Event

/**
 * The events the main screen's native fragments send to the main activity, and the results it
 * sends back to them; it lives as long as the activity.
 */
class MainEventsViewModel : ViewModel() {
    private val openUrlEvent = MutableLiveData<Event<String>>()
    private val selectedTabEvent = MutableLiveData<Int>()
    private val loginEvent = MutableLiveData<Event<Boolean>>()
    private val signUpEvent = MutableLiveData<Event<Boolean>>()
    private val updateSnackBarText = MutableLiveData<String>()
    private val alertState = MutableLiveData<Int>()
    private val alert = MutableLiveData<Alert>()
    private val resetBottomBarEvent = MutableLiveData<Event<Boolean>>()
    private val alertVisibilityEvent = MutableLiveData<Event<Boolean>>()
    private val openTabUrlEvent = MutableLiveData<Event<Pair<String, Int>>>()
    private val badgeEvent = MutableLiveData<Event<Int>>()
    private val openToolsEvent = MutableLiveData<Event<Boolean>>()
    private val openVendorsEvent = MutableLiveData<Event<Boolean>>()
    private val originZone = MutableLiveData<String>()
    private val trackingJs = MutableLiveData<String>()
    /**
     * Holds a tracking call as three strings, the last two optional. As a plain value, it is
     * replayed to any observer that starts after it was set.
     */
    private val trackingEvent = MutableLiveData<Triple<String, String?, String?>>()
    private val surveyEvent = MutableLiveData<Event<String>>()
    private val checkReviewsEvent = MutableLiveData<Event<Boolean>>()
    private val showReviewsEvent = MutableLiveData<Event<Boolean>>()
    /**
     * The Intent is nullable, so a result may arrive with no data; it comes paired with its
     * PictureType.
     */
    private val pictureResult = MutableLiveData<Event<Pair<Intent?, PictureType>>>()
    private val screenInfo = MutableLiveData<ScreenInfoProvider.ScreenInfo>()
    private val permissionGrantedEvent = MutableLiveData<Event<Int>>()
    /**
     * A plain Boolean rather than an Event, so it keeps its state and is not consumed once.
     */
    private val wedshootsOpened = MutableLiveData<Boolean>()

    /** Whether the activity runs on a large screen (at least 600 dp); fragments read it. */
    private var largeScreen = false

    fun isLargeScreen() = largeScreen

    fun setLargeScreen(largeScreen: Boolean) {
        this.largeScreen = largeScreen
    }

    fun getOpenUrlEvent() = openUrlEvent
    fun getSelectedTabEvent() = selectedTabEvent
    fun getLoginEvent() = loginEvent
    fun getSignUpEvent() = signUpEvent
    fun getUpdateSnackBarText() = updateSnackBarText
    fun getAlertState() = alertState
    fun getAlert() = alert
    fun getResetBottomBarEvent() = resetBottomBarEvent
    fun getAlertVisibilityEvent() = alertVisibilityEvent
    fun getOpenTabUrlEvent() = openTabUrlEvent
    fun getBadgeEvent() = badgeEvent
    fun getOpenToolsEvent() = openToolsEvent
    fun getOpenVendorsEvent() = openVendorsEvent
    fun getOriginZone() = originZone
    fun getTrackingJs() = trackingJs
    fun getTrackingEvent() = trackingEvent
    fun getSurveyEvent() = surveyEvent
    fun getCheckReviewsEvent() = checkReviewsEvent
    fun getShowReviewsEvent() = showReviewsEvent
    fun getPictureResult() = pictureResult
    fun getScreenInfo() = screenInfo
    fun getPermissionGrantedEvent() = permissionGrantedEvent
    fun getWedshootsOpened() = wedshootsOpened
}
