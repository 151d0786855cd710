/*
 * A FrameLayout header that inflates its layout, looks up its child views once, then redraws every
 * part from the current userMenu whenever refresh runs. refresh shows either the login button or
 * the user profile depending on isLogged, and fills in name, role and message count. It also wires
 * clicks to the constructor callbacks and passes userMenu to updateHomeTab. It then calls
 * bindAvatar for the picture or initial and updateBadge for the launcher icon count. Callers set
 * userMenu and then call refresh, because setting the property alone changes nothing on screen.
 */
package net.wellavik.launcher.helpers

import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import ar.com.casamientos.launcher.R
import com.makeramen.roundedimageview.RoundedImageView
import java.util.Locale
import me.leolin.shortcutbadger.ShortcutBadger
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.libraries.android.extensions.getCompatColor
import net.wellavik.libraries.android.extensions.loadUrl
import net.wellavik.libraries.android.extensions.showIf

class ProfileHeader(
    context : Context,
    private val updateHomeTab : (MoreMenuUser?) -> Unit,
    private val onMoreMenuMessagesClicked : (urlMessages : String?) -> Unit,
    private val onMoreMenuProfileClicked : (urlProfile : String?) -> Unit,
    private val onProfileLoginClicked : () -> Unit
) : FrameLayout(context) {

    /**
     * This runs during construction, so the first refresh sees userMenu as null and the header
     * starts in its logged-out state.
     */
    init {
        init()
    }

    private lateinit var userProfile: LinearLayout
    private lateinit var avatarImage : RoundedImageView
    private lateinit var avatarLetter: TextView
    private lateinit var userName : TextView
    private lateinit var userRole : TextView
    private lateinit var userMessages : ImageView
    private lateinit var badgeMessages : TextView
    var userMenu : MoreMenuUser? = null
    private lateinit var loginButton : Button

    /**
     * The order matters: the views must be found before applyStyles and refresh touch the lateinit
     * fields, or those reads throw UninitializedPropertyAccessException.
     */
    private fun init() {
        inflate(context, R.layout.profile_header, this)
        findViews()
        applyStyles()
        refresh()
    }

    private fun applyStyles() {
        //applying styles

        userName.typeface = ResourcesCompat.getFont(context, R.font.proximanovabold)
        badgeMessages.setTextColor(badgeMessages.context.getCompatColor(android.R.color.white))
    }

    private fun bindAvatar() {
        // A listener exists only when the user is logged in and has a profile URL; passing null
        // clears any listener left from an earlier refresh.
        val openPerfilClickListener = if (userMenu?.isLogged == true && userMenu?.urlPerfil != null)
            OnClickListener { onMoreMenuProfileClicked(userMenu?.urlPerfil) } else null
        avatarImage.setOnClickListener(openPerfilClickListener)

        // When avatar is null, nothing here runs and the previous image or letter stays. The
        // literal text "null", like a logged-out user, falls back to the initial.
        userMenu?.avatar?.let { avatarUrl ->
            if (avatarUrl.equals("null", ignoreCase = true) || userMenu?.isLogged != true) {
                showAvatarInitial()
            } else {
                avatarImage.borderColor = Color.WHITE
                avatarImage.loadUrl(avatarUrl)
                avatarLetter.text = ""
            }
        }
    }

    private fun findViews() {
        userProfile = findViewById(R.id.userProfile)
        avatarImage = findViewById(R.id.avatarImage)
        avatarLetter = findViewById(R.id.tvAvatarLetter)
        userName = findViewById(R.id.userName)
        userRole = findViewById(R.id.userRole)
        userMessages = findViewById(R.id.userMessages)
        badgeMessages = findViewById(R.id.badgeMessages)
        loginButton = findViewById(R.id.loginButton)

        loginButton.setOnClickListener { onProfileLoginClicked() }
    }

    /**
     * This clears the image so the coloured background and the letter show instead.
     */
    private fun showAvatarInitial() {
        avatarImage.borderColor = Color.TRANSPARENT
        avatarImage.setImageBitmap(null)

        userMenu?.avatarColor?.let { colorAsString ->
            try {
                //backgroundColor
                avatarImage.setBackgroundColor(Color.parseColor(colorAsString))
            } catch (e: Throwable) {
                // Color.parseColor throws on strings it cannot read; the error is only logged and
                // the background keeps its previous colour.
                e.printStackTrace()
            }
        }

        //show name initial
        avatarLetter.text = userMenu?.nombre?.toUpperCase(Locale.ROOT)?.firstOrNull()?.toString() ?: ""
    }

    private fun updateBadge() {
        // The count is 0 when logged out or when numMessages is null. For example, 3 sets the icon
        // badge to 3, while 0 or less removes it.
        val numMessages = userMenu?.takeIf { it.isLogged }?.numMessages?:0
        if (numMessages > 0) {
            ShortcutBadger.applyCount(context, numMessages)
        } else {
            ShortcutBadger.removeCount(context)
        }
    }

    fun refresh() {
        //bindLoginViewsState
        loginButton.showIf(userMenu?.isLogged != true)

        with(loginButton) {
            this.setText(R.string.button_title_login)
            this.setTextColor(Color.WHITE)
        }

        //bindUserLoggedViewsState
        userProfile.showIf(userMenu?.isLogged == true)
        // The badge is shown only when logged in and the count is above zero; for example, a
        // logged-in user with 0 messages sees no badge.
        badgeMessages.showIf(userMenu?.isLogged == true && (userMenu?.numMessages ?: 0) > 0)

        //bindUserData
        //notify home tab
        updateHomeTab(userMenu)

        //showUserName
        userName.text = if (userMenu?.isLogged == true)
            userMenu?.nombre else null

        //showRoleText
        userRole.text = if (userMenu?.isLogged == true)
            userMenu?.rol else null

        //showNumMessages
        badgeMessages.text = if (userMenu?.isLogged == true)
            userMenu?.numMessages.toString() else null

        //bindMessagesViewsAction
        val messagesClickListener = OnClickListener {
            onMoreMenuMessagesClicked(userMenu?.urlMessages)
        }

        // The listener reads userMenu when clicked, not when bound, so it uses whatever
        // urlMessages is current at that moment.
        userMessages.setOnClickListener(
            if (userMenu?.isLogged == true && userMenu?.urlMessages != null)
                messagesClickListener else null
        )

        //bindAvatarView
        bindAvatar()

        //updateBadgeMessages
        updateBadge()
    }
}
