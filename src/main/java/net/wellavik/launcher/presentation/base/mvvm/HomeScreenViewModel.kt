package net.wellavik.launcher.presentation.base.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData
import net.wellavik.libraries.lib_events.model.LiveEvent

/**
 * State the main activity shares with its native screens: the main view model posts to it and the
 * activity and fragments observe it.
 */
class HomeScreenViewModel : ViewModel() {
    val legacyWebsiteLiveData = MutableLiveData<Boolean>()
    val loggedLiveData = MutableLiveData<Boolean>()
    val badgeCountLiveData = MutableLiveData<Int?>()
    val authResultLiveData = MutableLiveData<LiveEvent<Triple<Boolean, AuthJsGatewayData?, String?>>>()
    val connectivityEvent = MutableLiveData<LiveEvent<Boolean>>()
    private val scrollToTop = MutableLiveData<Boolean>()
    private val tabBadgeVisibility = MutableLiveData<Boolean>()
    private val progressLiveData = MutableLiveData<Int>()
    private val sentOfferIds = MutableLiveData<LiveEvent<List<Int>>>()

    fun getScrollToTop() = scrollToTop
    fun getTabBadgeVisibility() = tabBadgeVisibility
    fun getProgressLiveData() = progressLiveData
    fun sentOfferIds() = sentOfferIds
}
