/*
 * Groups, as read-only properties with no logic, the views and callbacks passed along together:
 * the main screen, the menu list, the sliding panel, the pusher views, and lambdas for tab
 * updates, more-menu clicks, login, banners and footers.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.widget.TextView
import com.cpiz.android.bubbleview.BubbleTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.launcher.helpers.AnimatedExpandableListView

/**
 * mainView is written with its full package name because, in this package, the bare name MainView
 * means the alias for MainViewModel. Only onBannerClicked and onFooterClicked may be null, so
 * callers must invoke them with a safe call.
 */
class MainViewHolder(val mainView: net.wellavik.launcher.presentation.screens.main.MainView,
                     val menuItems: AnimatedExpandableListView,
                     val slidingUpPanelLayout: SlidingUpPanelLayout,
                     val updateHomeTab: (user: MoreMenuUser?) -> Unit,
                     val onMoreMenuMessagesClicked: (url: String) -> Unit,
                     val onMoreMenuProfileClicked: (url: String) -> Unit,
                     val onProfileLoginClicked: (  ) -> Unit,
                     val bubblePusher: BubbleTextView,
                     val roundedImageViewPusher: RoundedImageView,
                     val badgePusher: TextView,
                     val onBannerClicked: ((item: String) -> Unit)?,
                     val onFooterClicked: ((item: String) -> Unit)?
)

/**
 * What MainActivity hands to the main view model's Koin definition.
 */
typealias MainViewModelParams = MainViewHolder
