/*
 * Builds the account list shown inside a container sheet and hands it to MyAccountAdapter. The
 * list has a header row, then a section row followed by item rows for each menu section, then an
 * optional logout row. Each row's click lambda may first send tracking javascript, then either
 * stack another screen over the list, open an edit-profile dialog, or pass the item's url to the
 * url callback and dismiss the enclosing dialog. A FeatureConfig flag chooses between the native
 * settings screens and the older edit-profile dialog. Rows are built once per view, in
 * onViewCreated, after the binding is inflated.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.model.menu.Menu
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuSection
import net.wellavik.libraries.android.extensions.getDrawableByName
import net.wellavik.libraries.lib_design_system.views.gptoast.model.ToastStyle
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.feature.user_settings.presentation.dialogs.notifications.NotificationsFragment
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.UserSettingsFragment
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.FragmentMyAccountBinding
import net.wellavik.planner.multi.home.presentation.adapters.myaccount.MyAccountAdapter
import net.wellavik.planner.multi.home.presentation.adapters.myaccount.model.MyAccountRow
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.EditProfileDialog
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment
import org.koin.android.ext.android.inject

/**
 * The header's name, badge and subtitle are kept in the arguments; the menu, callbacks and view
 * model only in fields, so a recreated instance shows its header and no menu rows.
 */
class MyAccountFragment : Fragment() {
	private val userName: String? get() = arguments?.getString("userName")
	private val subtitle: String? get() = arguments?.getString("subtitle")
	private var menu: Menu? = null
	private var urlClickListener: ((String) -> Unit)? = null
	private var closeAction: (() -> Unit)? = null
	private var homeScreen: HomeScreenViewModel2? = null
	/**
	 * Read with get and a safe cast, so a missing key or a non-Int value gives null and the header
	 * shows no badge.
	 */
	private val badgeCount: Int? get() = arguments?.get("badgeCount") as? Int

	/**
	 * Both dependencies are resolved from Koin lazily, on first use inside a click, not when the
	 * fragment is created.
	 */
	private val trackingManager: TrackingBridge by inject()
	private val flagSystemManager: FeatureConfig by inject()

	companion object {
		fun create(
			userName: String?,
			badgeCount: Int?,
			subtitle: String?,
			menu: Menu?,
			onUrlItemClick: ((String) -> Unit)?,
			closeAction: (() -> Unit)?,
			homeScreen: HomeScreenViewModel2?,
		) = MyAccountFragment().apply {
			arguments = bundleOf("userName" to userName, "badgeCount" to badgeCount, "subtitle" to subtitle)
			this.menu = menu
			this.urlClickListener = onUrlItemClick
			this.closeAction = closeAction
			this.homeScreen = homeScreen
		}
	}

	private var binding: FragmentMyAccountBinding? = null

	private fun populateList(list: RecyclerView) {
		// The header is always the first row; a null name shows as empty text.
		val rows = mutableListOf<MyAccountRow>(
			MyAccountRow.Header(userName.orEmpty(),
			badgeCount,
			subtitle))
		menu?.items?.forEach { section ->
			rows.addAll(buildSection(section))
		}
		// On a logout click, tracking runs first, then the url callback, then the parent is
		// dismissed only if it is a DialogFragment.
		menu?.logoutButton?.let { item ->
			rows.add(MyAccountRow.Logout(item.title.orEmpty(), {
				item.trackingParams?.let { params ->
					trackingManager.trackInWebView(params.javascript)
				}
				item.url?.let {
					urlClickListener?.invoke(it)
				}
				(parentFragment as? DialogFragment)?.dismiss()
			}))
		}
		// A new adapter is set each time, so rows reflect the menu held when the view was created.
		list.adapter = MyAccountAdapter(rows)
	}

	private fun buildSection(section: MenuSection): List<MyAccountRow> {
		// A section titled null with three children yields four rows: an empty-titled Section and
		// three items; null children give the section row alone.
		val rows = mutableListOf<MyAccountRow>(MyAccountRow.Section(section.title.orEmpty()))
		section.children?.mapTo(rows) { item ->
			MyAccountRow.MyAccountItem(item.title.orEmpty(),
				item.icon.takeIf { it.isNullOrEmpty().not() }?.let {
					// The icon name gets a prefix, so icon "star" looks up the drawable
					// "prism_ic_star"; a detached fragment has no context and gets a null icon.
					context?.getDrawableByName("prism_ic_$it")
				},
				{
					item.trackingParams?.let { params ->
						trackingManager.trackInWebView(params.javascript)
					}
					// Items with a submenu open it on top of this list
					item.submenu.takeUnless { it.isNullOrEmpty() }?.let {
						val transaction = parentFragmentManager.beginTransaction()
						// If the view has no View parent, the transaction below is committed with
						// nothing added.
						this.view?.parent?.let {
							if (it is View) {
								// The submenu screen goes into the same container as this list,
								// and its url clicks also dismiss the parent dialog.
								transaction.add(it.id, MyAccountFragment2.newInstance(item.title, item.submenu) { url ->
									urlClickListener?.invoke(url)
									(parentFragment as? DialogFragment)?.dismiss()
								})
								// The back stack entry lets Back remove the submenu screen and
								// show this list again.
								transaction.addToBackStack(MyAccountFragment2::class.simpleName)
							}
						}
						transaction.commit()
					}
					// Only items without a submenu reach this branch, so a submenu item never also
					// fires its url.
					if (item.submenu.isNullOrEmpty()) {
						if (flagSystemManager.isNativeSettingsEnabled()) {
							// Items are matched by displayed title against localized strings, so a
							// menu title must equal the resource text exactly to open a native
							// screen.
							when (item.title) {
								getString(R.string.user_settings_header) -> {
									val transaction = parentFragmentManager.beginTransaction()
									transaction.add((this.view?.parent as View).id,
										UserSettingsFragment.newInstance(getString(R.string.user_settings_header)))
									transaction.addToBackStack(UserSettingsFragment::class.java.name)
									transaction.commit()
								}
								getString(R.string.notifications_settings_header) -> {
									val transaction = parentFragmentManager.beginTransaction()
									transaction.add((this.view?.parent as View).id,
										NotificationsFragment.newInstance(getString(R.string.notifications_settings_header)))
									transaction.addToBackStack(NotificationsFragment::class.java.name)
									transaction.commit()
								}
								getString(R.string.edit_profile) -> {
									homeScreen?.let { hs ->
										// A venue category url asked for in the form opens like a menu url.
										EditProfileDialog.create(hs.state, 2, { closeAction?.invoke()
											showToast(getString(R.string.feedback_message_generic)) }) { url ->
											urlClickListener?.invoke(url)
										}.show(childFragmentManager.beginTransaction(), EditProfileDialog::class.java.name)
									}
								}
								else -> {
									// Titles with no native screen act as plain links: the url
									// callback runs if a url is set, then the dialog is dismissed.
									item.url?.let {
										urlClickListener?.invoke(it)
									}
									(parentFragment as? DialogFragment)?.dismiss()
								}
							}
						} else {
							// With the flag off, only edit profile gets its own screen; the
							// settings titles fall through to the url path.
							if (item.title == getString(R.string.edit_profile)) {
								homeScreen?.let {
									// Shown through childFragmentManager, so the dialog belongs to
									// this fragment.
									net.wellavik.launcher.presentation.homescreen.dialog.editprofile.NEditProfileDialog.show(
										it,
										false
									)
										.show(childFragmentManager.beginTransaction(),
											net.wellavik.launcher.presentation.homescreen.dialog.editprofile.NEditProfileDialog::class.java.name)
								}
							} else {
								item.url?.let {
									urlClickListener?.invoke(it)
								}
								(parentFragment as? DialogFragment)?.dismiss()
							}
						}
					}
				})
		}
		return rows
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		binding = FragmentMyAccountBinding.inflate(inflater, container, false)
		return binding?.root
	}

	override fun onDestroyView() {
		// Cleared so no view reference outlives the view; showToast checks the binding, so a toast
		// requested after this is dropped.
		binding = null
		super.onDestroyView()
	}

	override fun onResume() {
		// The toolbar title is set only when the parent is a ContainerSheetFragment; any other
		// parent leaves it unchanged.
		super.onResume()
		(parentFragment as? ContainerSheetFragment)?.setToolbarTitle2(getString(R.string.my_account))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding?.let { setupList(it) }
	}

	private fun setupList(e: FragmentMyAccountBinding) {
		populateList(e.list)
	}

	private fun showToast(value: String) {
		// Shows nothing while the view is destroyed, since the toast needs the binding's
		// container.
		binding?.let {
			net.wellavik.libraries.lib_design_system.views.gptoast.GPToast.show(
				it.toastContainer,
				ToastStyle.Custom(
					R.color.toast_background,
					R.color.toast_text,
					0),
				value)
		}
	}
}
