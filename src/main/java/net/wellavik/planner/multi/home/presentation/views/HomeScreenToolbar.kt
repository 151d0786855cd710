/*
 * Provides a toolbar that swaps between a logged-in layout filled by bindContent and a logged-out
 * layout set up by showLoggedOut. Each mode clears the toolbar's children and nulls the other
 * binding when it takes over, so only one layout is attached at a time. Repeated calls in the same
 * mode reuse the existing binding and only rebind values and click handlers. buildTitle and
 * applyOptionalText turn possibly missing names and dates into either display text or hint text.
 */
package net.wellavik.planner.multi.home.presentation.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.libraries.android.extensions.onSafeClick
import net.wellavik.planner.multi.home.HomeColors
import net.wellavik.planner.multi.home.HomeDefaultAttributes
import net.wellavik.planner.multi.home.HomeStyles
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.HomeScreenToolbarBinding
import net.wellavik.planner.multi.home.databinding.HomeScreenToolbarLoggedOutBinding

internal class HomeScreenToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = HomeDefaultAttributes.toolbarStyle,
) : MaterialToolbar(context, attrs, defStyle) {

    private var loggedOutBinding: HomeScreenToolbarLoggedOutBinding? = null
    private var loggedInBinding: HomeScreenToolbarBinding? = null

    /**
     * Example: event "Summer", user "Ana Lee", partner "Bo" gives "Summer". With event null, the
     * same people give "Ana & Bo". If the partner is empty, the result is "Ana & " followed by the
     * partner hint.
     */
    internal fun buildTitle(eventName: String?, userName: String?, partnerName: String?): CharSequence {
        val emptyUserName = resources.getString(HomeStrings.userNameHint)
        val emptyPartnerName = resources.getString(HomeStrings.partnerNameHint)
        val parsedUserName = if (userName.isNullOrEmpty()) {
            emptyUserName
        } else {
            formatName(userName)
        }
        val parsedPartnerName = if (partnerName.isNullOrEmpty()) {
            emptyPartnerName
        } else {
            formatName(partnerName)
        }
        // The event name wins only when all three inputs are non-empty. A named event with one
        // missing person still falls back to the pair.
        return if (eventName.isNullOrEmpty() || userName.isNullOrEmpty() || partnerName.isNullOrEmpty()) {
            "$parsedUserName & $parsedPartnerName"
        } else {
            eventName.orEmpty()
        }
    }

    // Keeps only the part of the name before the first space
    internal fun formatName(name: String) = name.substringBefore(" ")

    fun bindContent(
        weddingName: String?,
        userName: String?,
        partnerName: String?,
        eventDate: String?,
        websiteLinkText: String,
        imageUrl: String?,
        avatarColor: Int?,
        messagesCount: Int,
        onTitleClick: (() -> Unit)?,
        onEventDateClick: (() -> Unit)?,
        onWebsiteClick: (() -> Unit)?,
        onMessagesClick: (() -> Unit)?,
        onAvatarClick: (() -> Unit)?
    ) {
        // True on the first logged-in bind and on the first bind after showLoggedOut, which had
        // nulled loggedInBinding.
        val isFirstContentLoad = loggedInBinding == null
        if (isFirstContentLoad) {
            removeAllViews()
            loggedOutBinding = null
            loggedInBinding = HomeScreenToolbarBinding.inflate(LayoutInflater.from(context), this, true)
        }
        val binding = loggedInBinding ?: return
        binding.title.apply {
            text = buildTitle(weddingName, userName, partnerName)
            // A null callback skips onSafeClick, so the view keeps any handler an earlier bind
            // attached. The same holds for the other click callbacks below.
            onTitleClick?.let { clickListener ->
                onSafeClick { clickListener() }
            }
        }
        binding.subtitle.apply {
            applyOptionalText(this, eventDate)
            onEventDateClick?.let { clickListener ->
                onSafeClick { clickListener() }
            }
        }
        binding.website.apply {
            text = websiteLinkText
            onWebsiteClick?.let { clickListener ->
                onSafeClick { clickListener() }
            }
        }
        binding.unreadCount.apply {
            text = messagesCount.toString()
            // The badge is shown only for positive counts: 3 shows "3", while 0 or a negative
            // count hides it.
            visibility = if (messagesCount > 0) View.VISIBLE else View.GONE
        }
        binding.messages.apply {
            // The description includes the count even when it is zero.
            contentDescription = this@HomeScreenToolbar.resources.getString(
                HomeStrings.messagesContentDescription,
                messagesCount.toString()
            )
            onMessagesClick?.let { clickListener ->
                onSafeClick { clickListener() }
            }
        }
        binding.avatar.apply {
            // The letter comes from the raw userName, not the formatted one, and is null for a
            // null or empty name.
            letter = userName?.firstOrNull()?.toString()
            this.imageUrl = imageUrl
            // A null avatarColor sets the color to null instead of keeping the previous one.
            color = avatarColor?.let(ColorStateList::valueOf)
            onAvatarClick?.let { clickListener ->
                onSafeClick { clickListener() }
            }
        }

    }

    /**
     * The empty case shows the hint string in hint styling. The value branch applies the value
     * appearance and color, then forces the default typeface and a size of 14, which overrides
     * whatever the appearance set.
     */
    internal fun applyOptionalText(textView: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            textView.text = textView.context.getString(HomeStrings.emptyHint)
            TextViewCompat.setTextAppearance(textView, HomeStyles.hintTextAppearance)
            textView.setTextColor(ContextCompat.getColor(textView.context, HomeColors.hintColor))
        } else {
            textView.text = text
            TextViewCompat.setTextAppearance(textView, HomeStyles.valueTextAppearance)
            textView.setTextColor(ContextCompat.getColor(textView.context, HomeColors.textColor))
            textView.typeface = Typeface.DEFAULT
            textView.textSize = 14f
        }
    }

    /**
     * Unlike bindContent, this rebinds both click handlers on every call, since the callbacks are
     * non-null.
     */
    fun showLoggedOut(onLogInClick: () -> Unit, onSignUpClick: () -> Unit) {
        val isFirstContentLoad = loggedOutBinding == null
        if (isFirstContentLoad) {
            removeAllViews()
            loggedInBinding = null
            loggedOutBinding = HomeScreenToolbarLoggedOutBinding.inflate(LayoutInflater.from(context), this, true)
        }
        loggedOutBinding?.apply {
            login.setSafeOnClickListener { onLogInClick() }
            signUp.setSafeOnClickListener { onSignUpClick() }
        }
    }
}
