package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.f0
import com.google.android.material.tabs.TabLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.Scheduler
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_linkslayer.usecases.LinksUseCase
import net.wellavik.core.core_domain_review.usecases.setappversion.SetAppVersionUseCase
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core_navigation.navigation_structure.interfaces.NativeNavigationScreen
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.MoreTab
import net.wellavik.launcher.data.entities.maintab.no_content.NoContent
import net.wellavik.launcher.presentation.core.AppBarWebFragment
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.screens.main.moremenu.MoreMenuView
import net.wellavik.launcher.presentation.screens.webview.WebViewFragment
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.launcher.views.adapters.MenuAdapter
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_design_system.extension.newCustomTab
import net.wellavik.libraries.lib_design_system.extension.setTabIcon
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_pusher.exception.ChannelSubscriptionException
import net.wellavik.libs.lib_pusher.model.BaseModel
import net.wellavik.libs.lib_pusher.model.ConciergeModel
import net.wellavik.libs.lib_pusher.model.PusherSubscriptionEventLead
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.ui.views.snackbar.Snackbar2
import org.koin.core.KoinComponent

@Suppress("UNUSED_PARAMETER", "PropertyName")
class MainViewModel(
	private val setAppVersionUseCase: SetAppVersionUseCase,
	private val moreMenu: MoreMenuView,
	private val analyticsUtils: TrackingBridge,
	private val webViewFactory: WebViewLocationHelper,
	private val deepNavigator: PlannerDeepNavigation,
	private val authDataSource: LegacyAuthDataSource,
	private val userManager: UserCookieManager,
	private val urlBuilder: WebUtils,
	private val urlChecker: UrlChecker,
	private val baseConfig: NetworkManager,
	private val lazyPaths: Lazy<f0<ViewState>>,
	private val authResultSubject: Lazy<io.reactivex.subjects.b<Triple<Boolean, AuthJsGatewayData, String>>>,
	private val chatManager2: Lazy<ChatManager>,
	private val lazyInstance: Lazy<LinksUseCase>,
	private val facebookAuthManager: Lazy<FacebookAuthManager>,
	private val googleAuthManager: Lazy<GoogleAuthManager>,
	private val mainTabs: Lazy<List<MainTab>>,
	private val initialTabPosition: Lazy<Int?>,
	private val defaultTabPosition: Lazy<Int?>,
	private val lazyShareUrl: Lazy<ProgressDialog>,
) : ViewModel(),
	MainView,
	RxDisposable,
	WebViewViewport,
	LegacyFlagProvider,
	JsonConverter,
	KoinComponent {

	var isBlocked: Boolean = false

	var programmaticTabSelection: Boolean = false

	var context: Context? = null

	private var isReady: Boolean = false

	fun setupTabs() {
		for (mainTab in getTabs()) {
			val tab = getMainNavigator().getTabLayout().newCustomTab()
			tab.setTabIcon(mainTab.getIconRes())
			tab.s(mainTab.getTitleRes())
			getMainNavigator().getTabLayout().e(tab)
		}
		getMainNavigator().getTabLayout().d(object : TabLayout.d {
			override fun c(tabs: TabLayout.g) {
			}

			override fun a(tab: TabLayout.g) {
				onTabSelected(tab.h())
				setTabsEnabled(true)
			}

			override fun b(tab: TabLayout.g) {
				if (flagSystemManager.isTabSelectionTrackingEnabled()) {
					if (!isReady2()) {
						timber.log.a.g("LauncherUsersAndroid")
							.a("onTabSelected: ${tab.h()}")
						setCurrentTab(tab.h())
					} else {
						timber.log.a.g("LauncherUsersAndroid")
							.a("onTabSelected: ${tab.h()} (programatically)")
						setLoadingVisible(false)
					}
					setTabsEnabled(true)
				} else {
					setCurrentTab(tab.h())
				}
			}
		})
		deepNavigator.initialize()
	}

	override fun getMoreMenuView(): MoreMenuView = moreMenu

	override fun setTabsEnabled(enabled: Boolean) {
		this.isReady = enabled
	}

	fun applyDefaultTabHeight() {
		val displayUtils = getMainNavigator().getHostActivity().resources.displayMetrics
		val tabHeight = 56f * displayUtils.density
		setPageScale(tabHeight)
		applyTranslationY(tabHeight)
	}

	fun dispatchJavascriptToWebView(action: String?, data: String?) {
		when (action) {
			"JAVASCRIPT",
			"JAVASCRIPT_NAVBAR",
			-> {
				getMvvmHost()?.getWebView()?.runJavascript(data)
			}

			"LINKING",
			"LINKING_NAVBAR",
			-> {
				if (this.isCurrentWebViewReady()) {
					val navigator = getNavigationStructure() as? WebViewNavigator
					navigator?.getWebViewModel()?.dispatchJavascript(data)
				}
			}

			"UPLOAD",
			"UPLOAD_NAVBAR",
			-> {
				// Uploads are not dispatched to the web view
			}
		}
	}

	// Only top, bottom, both or none are accepted (case-insensitive)
	override fun showPopup(data1: String?, data2: String?) {
		val parameter1 = when {
			"top".equals(data1, true) -> "top"
			"bottom".equals(data1, true) -> "bottom"
			"both".equals(data1, true) -> "both"
			"none".equals(data1, true) -> "none"
			else -> null
		}
		val parameter2 = when {
			"top".equals(data2, true) -> "top"
			"bottom".equals(data2, true) -> "bottom"
			"both".equals(data2, true) -> "both"
			"none".equals(data2, true) -> "none"
			else -> null
		}
		if (parameter1 != null && parameter2 != null) {
			getMainNavigator().getHostActivity().runOnUiThread {
				if (isWebViewScreen(getNavigationStructure())) {
					(getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.run {
						applyToolbar(parameter1, parameter2)
					}
				}
			}
		}
	}

	override fun showRegionPicker(appVersion: String) {
		setAppVersionUseCase.execute(appVersion)
	}

	override fun clearUserData() {
		if (isScreenInstance(getNavigationStructure())) {
			(getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.run {
				getJsInterfaceManager()?.let { manager ->
					manager.getJsAction()?.let { action ->
						manager.getJsData()?.let { data ->
							dispatchJavascriptToWebView(action, data)
						}
					}
				}
			}
		}
	}

	override fun onRetry() {
	}

	fun updateMainTabs(tab: MoreTab) {
		getChatView().onPanelStateChanged()
		hideLoading()
		// Expand the panel only when it is collapsed and the menu has groups
		val panelState = if (getMainNavigator().getSlidingPanel().getPanelState() === SlidingUpPanelLayout.PanelState.COLLAPSED && getMainNavigator().getDrawerList().getExpandableListAdapter() != null) {
			if (getMainNavigator().getDrawerList().getExpandableListAdapter().getGroupCount() != 0) {
				SlidingUpPanelLayout.PanelState.EXPANDED
			} else {
				SlidingUpPanelLayout.PanelState.COLLAPSED
			}
		} else {
			SlidingUpPanelLayout.PanelState.COLLAPSED
		}
		getMainNavigator().getSlidingPanel().setPanelState(panelState)
		if (getMainNavigator().getSlidingPanel().getPanelState() === SlidingUpPanelLayout.PanelState.COLLAPSED) {
			getMainNavigator().getButtonsLayout().setPadding(0, 0, 0, 0)
		}
		getMainNavigator().getDrawerList().run {
			if (getExpandableListAdapter() != null) {
				(getExpandableListAdapter() as MenuAdapter).removePusherItems(getCurrentUrl())
				(getExpandableListAdapter() as MenuAdapter).notifyDataSetChanged()
			}
		}
		showNoContent(NoContent.NoInternetRetry)
		if (getMoreMenuView().helper().userMenu == null) {
			showNoInternet()
			if (!isBlocked)
				getMoreMenuView().setSwipeEnabled(true)
		}
		tab.titleProvider()?.invoke()?.also {
			analyticsUtils.trackInWebView(it)
		}
	}

	val rxDisposables: RxDisposableImpl = RxDisposableImpl()
	override val disposables: io.reactivex.disposables.b get() = rxDisposables.disposables
	override val subscribeScheduler: Scheduler get() = rxDisposables.subscribeScheduler
	override val observeScheduler: Scheduler get() = rxDisposables.observeScheduler

	override fun <T : Any> subscribe(
		observable: Observable<T>,
		observeScheduler: Scheduler,
		subscribeOnScheduler: Scheduler?,
		action: (T) -> Unit,
	) {
		rxDisposables.subscribe(observable, observeScheduler, subscribeOnScheduler, action)
	}

	override fun clearDisposables() { rxDisposables.clearDisposables() }

	val chatManager: ChatManager get() = chatManager2.value

	override val viewState: f0<ViewState> get() = lazyPaths.value

	override fun getBadgeCount(): Int? = defaultTabPosition.value

	fun getInitialTabPosition(): Int? = initialTabPosition.value

	fun getFacebookAuthManager(): FacebookAuthManager = facebookAuthManager.value
	fun getGoogleAuthManager(): GoogleAuthManager = googleAuthManager.value
	fun getLinksLayerUseCase(): LinksUseCase = lazyInstance.value

	fun getAuthResultSubject() = authResultSubject.value
	fun getProgressDialog(): ProgressDialog = lazyShareUrl.value

	override fun getTabs(): List<MainTab> = mainTabs.value

	inner class PusherEventObserver : io.reactivex.observers.a<BaseModel>() {
		override fun onNext(pusherSubscriptionEvent: BaseModel) {
			when (pusherSubscriptionEvent) {
				is PusherSubscriptionEventLead -> handleLeadEvent(pusherSubscriptionEvent)
			}
			when (pusherSubscriptionEvent) {
				is ConciergeModel -> handleChatEvent(pusherSubscriptionEvent)
			}
		}

		override fun onError(e: Throwable) {
			if (e is ChannelSubscriptionException) {
				if (retryCount <= 3) {
					timber.log.a.g("PUSHER_USERS").a("SUBSCRIBING -> There was an error. Retrying subscription %d", retryCount)
					retryCount = retryCount + 1
					// Retry the subscription after a short delay
					Thread(Runnable {
						try {
							Thread.sleep(2000)
							setTitle(e.message)
						} catch (clientError: Throwable) {
							clientError.printStackTrace()
						}
					}).start()
				} else {
					timber.log.a.g("PUSHER_USERS").a("SUBSCRIBING -> Unrecoverable error. Reached maximum retries!")
				}
			}
		}

		// Strips HTML tags and truncates to 105 characters
		fun sanitizeMessage(mensaje: String): String {
			return "(<([^>]+)>)".toRegex().replace(mensaje, "").let {
				if (it.length > 105) it.substring(0, 105) + "..." else it
			}
		}

		fun showNotification(title: String?, message: String?, eventToSend: String?) {
			message?.let {
				if (!isUrlOnCurrentPage(it))
					showSnackbar(title, message)
			} ?: kotlin.run { showSnackbar(title, message) }
			sendToAllWebViews(eventToSend)
		}

		fun showMessageAndBroadcast(title: String?, message: String?, eventToSend: String?) {
			showSnackbar(title, message)
			sendToAllWebViews(eventToSend)
		}

		fun showSnackbar(title: String?, message: String?) {
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
				if (!isPaused()) getMainNavigator().showSnackbar(title, message, Snackbar2.SnackbarType.DEFAULT)
			}
		}

		fun isUrlOnCurrentPage(urlFromNotification: String): Boolean {
			var urlAreEquals: Boolean? = null
			when (getNavigationStructure()) {
				is WebViewHost -> {
					getMvvmHost()?.getWebView()?.run {
						val currentUrl = getUrl()
						if (urlChecker.isAuthSolicUrl(currentUrl)) {
							urlAreEquals = urlChecker.isSameAuthSolicUrl(currentUrl, urlFromNotification)
						}
					}
				}
				is NativeNavigationScreen -> urlAreEquals = urlChecker.isAuthSolicUrl(urlFromNotification)
			}
			return urlAreEquals ?: false
		}

		fun isLeadEvent(appLeadEvent: PusherSubscriptionEventLead?): Boolean {
			return appLeadEvent?.let { event ->
				event.lead?.let { leadEvent ->
					when (leadEvent.type) {
						"leadRead", "newLead" -> true
						else -> false
					}
				}
			} == true
		}

		fun handleChatEvent(baseModel: BaseModel) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
			val concierge = baseModel as? ConciergeModel
			val agent = concierge?.concierge as? ChatState.ChatAgent
			if (agent != null && this@MainViewModel.getNavigationStructure() is AppBarWebFragment) {
				val name = sanitizeMessage(agent.getName() ?: "")
				val view = getChatView()
				if (chatVisibility.isClosed() || chatVisibility.isHidden()) {
					view.markPending()
					val minimizedStatus = chatVisibility.getMinimizedStatus()
					agent.getKind()
					view.updateCount(minimizedStatus, null, agent.getRating() ?: 0, agent.getDescription())
				}
				view.updateUnread(name, agent.getRating() ?: 0, agent.getDescription()?.toInt() ?: 0)
				view.onCountChanged(agent.getDescription()?.toInt() ?: 0)
			}
		}

		fun handleLeadEvent(baseModel: BaseModel) {
			val event = baseModel as PusherSubscriptionEventLead
			trackEventOpened(event.lead.count, event.lead.section)
			trackEventClosed(event.lead.count, event.lead.section)
			trackEventSent(event.lead.count, event.lead.section)
			if (mainTabsUseCase.getSpecialTabPresent()) {
				trackAnalytics(event.lead.count, event.lead.section)
			}
			val title = event.lead.title
			val message = event.lead.message
			val eventToSend = event.lead.eventToSend
			if (isLeadEvent(event)) {
				showNotification(title, message, eventToSend)
			} else {
				showMessageAndBroadcast(title, message, eventToSend)
			}
			getMoreMenuView().setPanelHeight(event.lead.count)
			if (isLeadEvent(event)) {
				sharedEvents.getLiveEvent().value = LiveEvent(true)
			}
		}

		fun sendToAllWebViews(eventToSend: String?) {
			if (!TextUtils.isEmpty(eventToSend)) {
				deepNavigator.getNavigationEntries().forEach {
					if (it is WebViewHost) (it as WebViewFragment).getWebView()?.runJavascript(eventToSend)
				}
			}
		}

		override fun onComplete() = Unit
	}
}
