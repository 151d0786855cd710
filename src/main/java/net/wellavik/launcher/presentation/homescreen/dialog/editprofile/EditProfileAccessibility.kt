/*
 * Sets up accessibility for the edit-profile screen in two passes through the View extension
 * prepareAccessibility. The first pass announces the title through the hosting Activity, calls
 * setFocusable on each listed view and gives the action button a button role. Two seconds later,
 * on the main thread, the second pass calls resetAccessibility on the same views and adds field
 * descriptions or delegates built from the input text. Both passes walk accessibilityViews, so an
 * implementer that overrides the list changes both.
 */
package net.wellavik.launcher.presentation.homescreen.dialog.editprofile

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.wellavik.launcher.presentation.LauncherStrings
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.libraries.accessibility.extensions.announce
import net.wellavik.libraries.accessibility.extensions.resetAccessibility
import net.wellavik.libraries.accessibility.extensions.setButtonRole
import net.wellavik.libraries.accessibility.extensions.setFocusable

interface EditProfileAccessibility {
    /**
     * The getter builds a new list on each access. Ids not found under the root are skipped by the
     * null-safe lookups.
     */
    val accessibilityViews: List<Int>
        get() = listOf(
            ViewIds.titleView,
            ViewIds.titleView,
            ViewIds.actionButton,
            ViewIds.subtitleView,
            ViewIds.photoView,
            ViewIds.namesView,
            ViewIds.dateHeader,
            ViewIds.dateField,
            ViewIds.timeHeader,
            ViewIds.timeField,
            ViewIds.endTimeField,
            ViewIds.textField,
            ViewIds.valueField,
            ViewIds.placeField
        )

    /**
     * It is a member extension, so it can only be called within an implementer's scope. The
     * delayed pass is cancelled along with coroutineScope.
     */
    fun View.prepareAccessibility(
        coroutineScope: LifecycleCoroutineScope,
    ) {
        // Announcing the screen title
        val activity = context as? Activity
        // If the context is not an Activity, the safe cast yields null and the announcement is
        // skipped.
        activity?.let {
            it.announce(it.getString(LauncherStrings.accHscWeddingProfile))
        }

        disableAccessibility(this)

        findViewById<Button>(ViewIds.actionButton)?.let { btn ->
            btn.setButtonRole()
        }

        // Restoring accessibility after a delay
        resetAccessibilityFocus(this, coroutineScope)
    }

    private fun disableAccessibility(view: View) {
        accessibilityViews.forEach { viewId ->
            view.findViewById<View>(viewId)?.apply {
                setFocusable()
            }
        }
    }

    private fun resetAccessibilityFocus(
        rootView: View,
        coroutineScope: LifecycleCoroutineScope,
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            // TimeUnit converts 2 seconds to 2000 ms. Input text is read only after this wait, so
            // the fixed descriptions hold the values present at that moment.
            delay(TimeUnit.SECONDS.toMillis(2))
            accessibilityViews.forEach { viewId ->
                rootView.findViewById<View>(viewId)?.apply {
                    resetAccessibility()
                    // Each branch runs after resetAccessibility. With label L and input text 5,
                    // the description is "L: 5". A missing input leaves "L: ".
                    when (viewId) {
                        ViewIds.dateField -> {
                            contentDescription = "${resources.getString(LauncherStrings.labelDate)}: ${
                                rootView.findViewById<EditText>(ViewIds.dateInput)?.text ?: ""
                            }"
                        }

                        ViewIds.timeField -> {
                            contentDescription = "${resources.getString(LauncherStrings.labelTime)}: ${
                                rootView.findViewById<EditText>(ViewIds.timeInput)?.text ?: ""
                            }"
                        }

                        ViewIds.endTimeField -> {
                            contentDescription =
                                "${resources.getString(LauncherStrings.labelEndTime)}: ${
                                    rootView.findViewById<EditText>(ViewIds.endTimeInput)?.text ?: ""
                                }"
                        }

                        ViewIds.textField -> {
                            // The delegate recomputes on every node-info request, so the hint and
                            // spoken text follow later edits, unlike the fixed descriptions.
                            setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                                override fun onInitializeAccessibilityNodeInfo(
                                    host: View,
                                    info: AccessibilityNodeInfo,
                                ) {
                                    (this@apply as? EditText)?.apply {
                                        // takeIf keeps the hint only while the field is empty and
                                        // yields null otherwise. The hint is set before super so
                                        // the default node info sees it.
                                        hint = context?.getString(LauncherStrings.hintText).takeIf {
                                            text.isNullOrEmpty()
                                        }
                                    }
                                    super.onInitializeAccessibilityNodeInfo(host, info)
                                    // This overwrites the text filled in by the default call, so
                                    // services receive the label followed by the current text.
                                    info.text = "${context?.getString(LauncherStrings.labelText) ?: ""}: ${
                                        (this@apply as? EditText)?.text
                                    }"
                                }
                            })
                        }

                        // Follows the textField pattern, with valueText as the prefix.
                        ViewIds.valueField -> {
                            setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                                override fun onInitializeAccessibilityNodeInfo(
                                    host: View,
                                    info: AccessibilityNodeInfo,
                                ) {
                                    (this@apply as? EditText)?.apply {
                                        hint = context?.getString(LauncherStrings.hintText).takeIf {
                                            text.isNullOrEmpty()
                                        }
                                    }
                                    super.onInitializeAccessibilityNodeInfo(host, info)
                                    info.text = "${context?.getString(LauncherStrings.valueText) ?: ""}: ${
                                        (this@apply as? EditText)?.text
                                    }"
                                }
                            })
                        }

                        ViewIds.placeField -> {
                            // Reads a plain TextView rather than an EditText, and is set once,
                            // like the date and time descriptions.
                            contentDescription = "${context?.getString(LauncherStrings.labelPlace) ?: ""}: ${
                                rootView.findViewById<TextView>(ViewIds.placeText)?.text ?: ""
                            }"
                        }
                    }
                }
            }
        }
    }
}
