/*
 * Loads the couple's profile when the view model is created and copies its parts into two places:
 * wedding date and time fields kept here, and names, roles, avatars and venue written into the
 * shared state of `hscVM`. The setters and the picker callbacks change those values as the user
 * edits them. `updateProfile` reads them back, formats the date and times as strings and sends
 * them to the update use case. A successful update is announced through the home screen state,
 * while any load or update failure goes to `errorHandler`. `hscVM` must be assigned before the
 * loaded profile is delivered, because the success handler writes into its state.
 */
package net.wellavik.launcher.presentation.homescreen.dialog.editprofile

import android.app.Application
import android.app.DatePickerDialog
import android.graphics.Color
import android.widget.DatePicker
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import net.wellavik.domain.homescreen.profile.model.ProfileEntity
import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.domain.homescreen.profile.usecases.UpdateProfileUseCase
import net.wellavik.domain.homescreen.vendorsearch.model.VendorSearchItemEntity
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.LauncherStrings
import net.wellavik.launcher.presentation.base.lifecycle.LiveEvent
import net.wellavik.launcher.presentation.base.mvvm.BaseViewModel
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.libraries.lib_events.model.Event
import timber.log.Timber

internal class EditProfileViewModel(
   app: Application,
   private val getEditProfileUseCase: GetEditProfileUseCase,
   private val updateProfileUseCase: UpdateProfileUseCase,
   val flagSystemManager: FeatureConfig
) : BaseViewModel(app), DatePickerDialog.OnDateSetListener {

    /**
     * Holder of the shared home screen state that most methods here read or write. Accessing it
     * before it is assigned throws, so it must be set right after construction.
     */
    lateinit var hscVM: HomeScreenViewModel2

    private val app: Application = app

    /**
     * Each Calendar value has a matching display string, and the setters below keep the pair in
     * sync.
     */
    val weddingDate = MutableLiveData<Calendar>()
    val weddingDateText = MutableLiveData<String>()

    val weddingStartTime = MutableLiveData<Calendar>()
    val weddingStartTimeText = MutableLiveData<String>()

    val weddingEndTime = MutableLiveData<Calendar>()
    val weddingEndTimeText = MutableLiveData<String>()

    val isMarried = MutableLiveData<Boolean>()

    val loadingEvent = LiveEvent<Event<Boolean>>()
    val loadingEvent2 = LiveEvent<Event<Boolean>>()
    val successEvent = LiveEvent<Event<Boolean>>()
    val dismissEvent = LiveEvent<Event<Boolean>>()

    /**
     * Set to true by `errorHandler` whenever loading or saving the profile fails.
     */
    val errorEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Shared by both subscriptions, so load and update failures are logged and reported the same
     * way.
     */
    private val errorHandler: (Throwable) -> Unit = {
        Timber.e(it.toString())
        errorEvent.value = Event(true)
    }

    init {
        loadProfile()
    }

    private fun loadProfile() {
        // Kept in `disposables` so this subscription can be disposed along with the view model's
        // others. Results are handled on the main thread because the handlers set LiveData values
        // directly.
        disposables.add(
            getEditProfileUseCase.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onGetProfileSuccess, errorHandler)
        )
    }

    private fun onGetProfileSuccess(profile: ProfileEntity) {
        // Passing false only refreshes the display text, so the loaded Calendar keeps its own time
        // of day. If the date is null, the text keeps its previous value.
        weddingDate.setValue(profile.weddingDate)
        weddingDate.value?.also {
            setWeddingDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH), false)
        }

        weddingStartTime.setValue(profile.weddingStartTime)
        weddingStartTime.value?.also {
            setWeddingStartTime(it)
        }

        weddingEndTime.setValue(profile.weddingEndTime)
        weddingEndTime.value?.also {
            setWeddingEndTime(it)
        }
        isMarried.value = profile.isMarried

        hscVM.state.backgroundPhoto.value = profile.backgroundPhoto

        hscVM.state.ownerName.value = profile.ownerName

        // Stored in lower case to match the words `updateRole` writes. `updateProfile` upper-cases
        // the role again before sending it.
        hscVM.state.ownerRole.value = profile.ownerRole?.toLowerCase()

        // When no hex color is given, the previous avatar color is left as it is.
        profile.avatarPhotoOwner?.colorHex?.also {
            hscVM.state.avatarColor.value = Color.parseColor(it)
        }
        hscVM.state.ownerInitials.value = profile.avatarPhotoOwner?.initial
        hscVM.state.userAvatarUrl.value = profile.avatarPhotoOwner?.urlPhoto


        hscVM.state.partnerName.value = profile.partnerName

        hscVM.state.partnerRole.value = profile.partnerRole?.toLowerCase()

        profile.avatarPhotoPartner?.colorHex?.also {
            hscVM.state.partnerColor.value = Color.parseColor(it)
        }
        hscVM.state.partnerInitials.value = profile.avatarPhotoPartner?.initial
        hscVM.state.partnerAvatarUrl.value = profile.avatarPhotoPartner?.urlPhoto

        hscVM.state.venueName.value = profile.venue?.name

        // Built even when there is no venue, in which case the id, name and listed flag are all
        // null. `updateProfile` later reads the venue back from this object.
        hscVM.state.vendorData.value = VendorSearchItemEntity(
            profile.venue?.id,
            profile.venue?.name,
            "",
            profile.venue?.listed
        )
        hscVM.state.venueCategoryId.value = profile.venue?.categoryId?.toString()
        hscVM.state.venueCategoryDescription.value = profile.venue?.categoryDescription
        hscVM.state.venueCategoryIcon.value = profile.venue?.categoryIcon
        hscVM.state.venueCategoryUrl.value = profile.venue?.categoryUrl
    }

    fun setOwnerName(text: CharSequence) {
        hscVM.state.ownerName.value = text.toString()
    }

    fun setPartnerName(text: CharSequence) {
        hscVM.state.partnerName.value = text.toString()
    }

    /**
     * Turns a picker index into a role word. With neutral roles enabled, 0 is "couple" and 1 is
     * "guest"; otherwise 0 is "bride" and 1 is "groom". Any other index gives "other", so with the
     * flag off, index 1 stores "groom".
     */
    fun updateRole(isPartner: Boolean, role: Int): Unit =
        (if (isPartner) {
            hscVM.state.partnerRole
        } else {
            hscVM.state.ownerRole
        }).let { roleValue ->
            roleValue.value =
                if (flagSystemManager.isNeutralRolesEnabled()) {
                    when (role) {
                        0 -> "couple"
                        1 -> "guest"
                        else -> "other"
                    }
                } else {
                    when (role) {
                        0 -> "bride"
                        1 -> "groom"
                        else -> "other"
                    }
                }
        }

    // Maps the stored role back to its picker position
    fun getRoleCode(isPartner: Boolean): Int {
        val role = if (isPartner) {
            hscVM.state.partnerRole
        } else {
            hscVM.state.ownerRole
        }

        // All four words are matched whatever the flag says, so a stored "bride" still maps to 0
        // with neutral roles on. A null or unknown role maps to 0 with neutral roles and to 2
        // without them.
        return when {
            role.value.equals("couple", ignoreCase = true) -> 0
            role.value.equals("guest", ignoreCase = true) -> 1
            role.value.equals("bride", ignoreCase = true) -> 0
            role.value.equals("groom", ignoreCase = true) -> 1
            else -> if (flagSystemManager.isNeutralRolesEnabled()) 0 else 2
        }
    }

    fun updateProfile() {
        val ownerName = hscVM.state.ownerName.value
        // Locale.ROOT makes "bride" always become "BRIDE", whatever the device locale is.
        val ownerRole = hscVM.state.ownerRole.value?.toUpperCase(Locale.ROOT)
        val partnerName = hscVM.state.partnerName.value
        val partnerRole = hscVM.state.partnerRole.value?.toUpperCase(Locale.ROOT)

        // Month and day are zero padded, so the fifth day of June ends in "/06/05". Times are
        // 24-hour, so 9:05 pm becomes "21:05", in Locale.US digits. The date uses the default locale.
        val weddingDate = weddingDate.value?.let { SimpleDateFormat("yyyy/MM/dd").format(it.time) }
        val weddingStartTime = weddingStartTime.value?.let { SimpleDateFormat("HH:mm", Locale.US).format(it.time) }
        val weddingEndTime = weddingEndTime.value?.let { SimpleDateFormat("HH:mm", Locale.US).format(it.time) }

        // All three venue values are null when no vendor object is set.
        val venueId = (hscVM.state.vendorData.value as VendorSearchItemEntity?)?.id
        val venueName = (hscVM.state.vendorData.value as VendorSearchItemEntity?)?.name
        val venueIsListed = (hscVM.state.vendorData.value as VendorSearchItemEntity?)?.listedVendor

        // Values that were never loaded or set are passed on as null.
        disposables.add(
            updateProfileUseCase.execute(
                ownerName,
                ownerRole,
                partnerName,
                partnerRole,
                weddingDate,
                weddingStartTime,
                weddingEndTime,
                venueId,
                venueName,
                venueIsListed
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onUpdateProfileSuccess, errorHandler)
        )
    }

    private fun onUpdateProfileSuccess(hasUpdate: Boolean) {
        // A false result does nothing: no event is posted and `profileUpdated` stays unchanged.
        if (hasUpdate) {
            postLoadingEvent()
            hscVM.state.profileUpdated = true
        }
    }

    /**
     * The date part is today's, and only the hour, minute and seconds are set. For example, (21,
     * 5) gives 21:05:00 today.
     */
    fun setWeddingEndTime(hour: Int, minute: Int) {
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
        }.also {
            setWeddingEndTime(it)
        }
    }

    /**
     * Stores the Calendar and rebuilds its display text; the picker path and the load path both
     * come through here.
     */
    fun setWeddingEndTime(calendar: Calendar) {
        weddingEndTime.setValue(calendar)
        updateTimeText(
            weddingEndTimeText,
            calendar
        )
    }

    /**
     * Works like `setWeddingEndTime(hour, minute)` but for the start time.
     */
    fun setWeddingStartTime(hour: Int, minute: Int) {
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
        }.also {
            setWeddingStartTime(it)
        }
    }

    fun setWeddingStartTime(calendar: Calendar) {
        weddingStartTime.setValue(calendar)
        updateTimeText(
            weddingStartTimeText,
            calendar
        )
    }

    /**
     * `m` is zero-based like Calendar.MONTH, so m = 5 means June. The date is shown in the long
     * style of the locale built from the string resources, with its first letter capitalized. Only
     * when `includeTime` is true is `weddingDate` replaced, with the time set to midnight so the
     * stored value carries no time of day.
     */
    fun setWeddingDate(y: Int, m: Int, d: Int, includeTime: Boolean) {
        Calendar.getInstance().apply {
            set(y, m, d)
        }.also {
            val date = it.time
            val dateFormat = DateFormat.getDateInstance(
                DateFormat.LONG,
                Locale(
                    app.resources.getString(LauncherStrings.localeLanguage),
                    app.resources.getString(LauncherStrings.localeCountry)
                )
            )
            val formattedDateText = dateFormat.format(date)

            weddingDateText.value = formattedDateText.capitalize()
            if (includeTime) {
                weddingDate.setValue(
                    it.apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                )
            }
        }
    }

    private fun updateTimeText(textData: MutableLiveData<String>, calendar: Calendar) {
        // Uses the default locale's short time style for display. The value sent to the server is
        // formatted separately, as HH:mm.
        textData.value = DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.time)
    }

    private fun postLoadingEvent() {
        // Posted on the home screen state instead of this view model's own events, so observers of
        // that state learn about the update.
        hscVM.state.profileLoadingEvent.value = Event(true)
    }

    /**
     * Each of these post methods sends a one-time event to observers. `postBooleanEvent` passes
     * along the value it is given.
     */
    fun postFirstEvent() {
        loadingEvent2.value = Event(true)
    }

    fun postSecondEvent() {
        dismissEvent.value = Event(true)
    }

    fun postThirdEvent() {
        successEvent.value = Event(true)
    }

    fun postBooleanEvent(event: Boolean) {
        loadingEvent.value = Event(event)
    }

    /**
     * Called by DatePickerDialog with a zero-based month. Passing true makes the chosen date the
     * stored value, normalized to midnight.
     */
    override fun onDateSet(picker: DatePicker?, y: Int, m: Int, d: Int) {
        setWeddingDate(y, m, d, true)
    }

    companion object
}
