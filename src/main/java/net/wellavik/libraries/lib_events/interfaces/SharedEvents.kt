/*
 * Declares the bus as MutableLiveData holders, so anyone holding this interface can both post and
 * observe. Values are wrapped in LiveEvent so that each one is consumed once. Some members are
 * offered both as properties and as getter-style functions, and the implementation decides which
 * of them share an object.
 */
package net.wellavik.libraries.lib_events.interfaces

import androidx.lifecycle.MutableLiveData
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_events.model.ToastConfig
import org.json.JSONArray

/**
 * The app-wide event bus: screens and view models post one-shot events that other screens
 * observe. openUrl, snackbarShown and snackbarDismissed are reached both as properties and as
 * functions; both give the same LiveData. urlEvent() is openUrl too, and getContactsEvent()
 * liveEvent (the contacts the main screen imports).
 */
interface SharedEvents {
    val accountDeletedEvent: MutableLiveData<LiveEvent<Boolean>>
    val deepNavigationChanged: MutableLiveData<LiveEvent<Boolean>>
    val helpEvent: MutableLiveData<LiveEvent<Boolean>>
    val leadEvent: MutableLiveData<LiveEvent<Boolean>>
    /**
     * The payload is nullable, so a null array can be posted.
     */
    val liveEvent: MutableLiveData<LiveEvent<JSONArray?>>
    /**
     * The pair carries a string and an Int.
     */
    val openDeepLink: MutableLiveData<LiveEvent<Pair<String, Int>>>
    val openLink: MutableLiveData<LiveEvent<String>>
    val openUrl: MutableLiveData<LiveEvent<String>>
    val shareTaskEvent: MutableLiveData<LiveEvent<String>>
    val showInitPlannerEvent: MutableLiveData<LiveEvent<Boolean>>
    val snackbarDismissed: MutableLiveData<LiveEvent<Boolean>>
    val snackbarShown: MutableLiveData<LiveEvent<Boolean>>
    val taskCompletedEvent: MutableLiveData<LiveEvent<String>>

    /**
     * These functions must return the same object on every call. Otherwise a post made through one
     * call would never reach an observer registered through another.
     */
    fun booleanEvent(): MutableLiveData<LiveEvent<Boolean>>
    fun errorEvent(): MutableLiveData<LiveEvent<Boolean>>
    fun loadingEvent(): MutableLiveData<LiveEvent<Boolean>>
    fun getContactsEvent(): MutableLiveData<LiveEvent<JSONArray?>>
    fun getContactsPermissionEvent(): MutableLiveData<LiveEvent<Boolean>>
    fun getLiveData(): MutableLiveData<LiveEvent<String>>
    fun loginJsonEvent(): MutableLiveData<LiveEvent<String>>
    fun userNameEvent(): MutableLiveData<LiveEvent<String>>
    /**
     * The pair carries two flags.
     */
    fun navigationVisibility(): MutableLiveData<LiveEvent<Pair<Boolean, Boolean>>>
    fun navigationVisibilityChanged(): MutableLiveData<LiveEvent<Boolean>>
    fun onLocationPermissionGranted(): MutableLiveData<LiveEvent<Boolean>>
    fun openUrl(): MutableLiveData<LiveEvent<String>>
    fun snackbarDismissed(): MutableLiveData<LiveEvent<Boolean>>
    fun snackbarShown(): MutableLiveData<LiveEvent<Boolean>>
    fun taskEvent(): MutableLiveData<LiveEvent<Int>>
    /**
     * Carries a ToastConfig for the observer to show.
     */
    fun toastEvent(): MutableLiveData<LiveEvent<ToastConfig>>
    fun urlEvent(): MutableLiveData<LiveEvent<String>>
    fun venueUrlEvent(): MutableLiveData<LiveEvent<String>>
}
