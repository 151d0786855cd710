/*
 * Hand-written view bindings for the inbox layouts. Each class has a private constructor and is
 * made only through its inflate function, which inflates the layout with inflateBinding and wraps
 * the root view it gets back. Property initializers then run in declaration order, so every view
 * is looked up while the binding is built. getRoot returns that root, as the ViewBinding interface
 * requires. The two Fragment bindings are internal; the view and bottom sheet bindings are public.
 */
package net.wellavik.planner.features.inbox.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.stripe.android.view.CardInputWidget
import net.wellavik.libraries.android.extensions.inflateBinding
import net.wellavik.planner.features.inbox.R
import net.wellavik.planner.features.inbox.presentation.views.InboxConversationStateView
import net.wellavik.planner.features.inbox.presentation.views.InboxMessageHeaderView

/**
 * View bindings of the inbox layouts: each field is the view of the same id, looked up once.
 */

class ViewInboxConversationStateBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Each state panel is wrapped in its own class, whose lookups search only inside that panel. A
     * state or icon id elsewhere in the layout is therefore not matched.
     */
    val selectedState = SelectedState(rootView.findViewById(R.id.selectedState))
    val notSelectedState = NotSelectedState(rootView.findViewById(R.id.notSelectedState))
    override fun getRoot(): LinearLayout = rootView

    class SelectedState(val root: View) {
        val state: TextView = root.findViewById(R.id.state)
        val icon: ImageView = root.findViewById(R.id.icon)
    }

    /**
     * The two actions are typed View, so any view class in the layout fits them, and only View
     * methods reach them without a cast.
     */
    class NotSelectedState(val root: View) {
        val markAsBooked: View = root.findViewById(R.id.markAsBooked)
        val notAGoodFit: View = root.findViewById(R.id.notAGoodFit)
    }

    companion object {
        /**
         * attachToParent is handed to inflateBinding unchanged, and the root it returns becomes
         * the binding's root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewInboxConversationStateBinding(inflater.inflateBinding(R.layout.view_inbox_conversation_state, parent, attachToParent))
    }
}

/**
 * Three header views, each looked up directly under the LinearLayout root when the binding is
 * built.
 */
class ViewInboxHomeMessageHeaderBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvMessagesCounter: TextView = rootView.findViewById(R.id.tvMessagesCounter)
    val tvNewMessage: TextView = rootView.findViewById(R.id.tvNewMessage)
    val ivNewMessage: ImageView = rootView.findViewById(R.id.ivNewMessage)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewInboxHomeMessageHeaderBinding(inflater.inflateBinding(R.layout.view_inbox_home_message_header, parent, attachToParent))
    }
}

/**
 * sendMessage, sendMessageIcon and sendMessageLoading are plain View, so callers get only View
 * methods on them without a cast.
 */
class ViewMessageInputBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val messageInput: EditText = rootView.findViewById(R.id.messageInput)
    val attachFile: ImageView = rootView.findViewById(R.id.attachFile)
    val sendMessageContainer: FrameLayout = rootView.findViewById(R.id.sendMessageContainer)
    val sendMessage: View = rootView.findViewById(R.id.sendMessage)
    val sendMessageIcon: View = rootView.findViewById(R.id.sendMessageIcon)
    val sendMessageLoading: View = rootView.findViewById(R.id.sendMessageLoading)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewMessageInputBinding(inflater.inflateBinding(R.layout.view_message_input, parent, attachToParent))
    }
}

/**
 * Only messageContainer is exposed; anything placed in it is reached through that container.
 */
class ViewInboxMessageBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val messageContainer: FrameLayout = rootView.findViewById(R.id.messageContainer)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewInboxMessageBinding(inflater.inflateBinding(R.layout.view_inbox_message, parent, attachToParent))
    }
}

/**
 * Exposes paymentAmountContainer alone; the layout's other views are not bound.
 */
class ViewInboxPaymentBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val paymentAmountContainer: FrameLayout = rootView.findViewById(R.id.paymentAmountContainer)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewInboxPaymentBinding(inflater.inflateBinding(R.layout.view_inbox_payment, parent, attachToParent))
    }
}

/**
 * Its messageInput shares a name with the one in ViewMessageInputBinding, but each binding
 * searches only its own root, so the two never mix.
 */
class BottomSheetUserPaymentBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val message: TextView = rootView.findViewById(R.id.message)
    val cardInput: CardInputWidget = rootView.findViewById(R.id.cardInput)
    val errorText: TextView = rootView.findViewById(R.id.errorText)
    val messageInput: EditText = rootView.findViewById(R.id.messageInput)
    val actionButton: Button = rootView.findViewById(R.id.actionButton)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BottomSheetUserPaymentBinding(inflater.inflateBinding(R.layout.bottom_sheet_user_payment, parent, attachToParent))
    }
}

/**
 * Internal, so only this module can build it; unlike the public bindings above, its root is a
 * FrameLayout.
 */
internal class FragmentInboxHomeBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val messageHeader: InboxMessageHeaderView = rootView.findViewById(R.id.messageHeader)
    val categoriesList: LinearLayout = rootView.findViewById(R.id.categoriesList)
    val inboxStateText: TextView = rootView.findViewById(R.id.inboxStateText)
    val conversationsList: LinearLayout = rootView.findViewById(R.id.conversationsList)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentInboxHomeBinding(inflater.inflateBinding(R.layout.fragment_inbox_home, parent, attachToParent))
    }
}

/**
 * Same pattern with a LinearLayout root: conversationState is typed as the
 * InboxConversationStateView custom view, so callers need no cast to use it.
 */
internal class FragmentInboxConversationBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val conversationState: InboxConversationStateView = rootView.findViewById(R.id.conversationState)
    val messagesList: LinearLayout = rootView.findViewById(R.id.messagesList)
    val messageInputContainer: FrameLayout = rootView.findViewById(R.id.messageInputContainer)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentInboxConversationBinding(inflater.inflateBinding(R.layout.fragment_inbox_conversation, parent, attachToParent))
    }
}
