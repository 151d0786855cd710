/*
 * Hosts a full-screen dialog that edits or creates one named item and reports the outcome through
 * callbacks. The factory keeps the view model and callbacks in fields and everything else in the
 * arguments, which the getters re-read on every access. Once the view exists, bindViews wires the
 * toolbar, input field, remove link and retry view, then observeViewState follows the view model
 * and closes the form on end states and some errors before calling back. Saves go through
 * ToolbarMenuClickListener, which reads selectedEntity and viewModel from this dialog.
 */
package net.wellavik.planner.ui.views.basicinputform

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.accessibility.extensions.isTalkbackEnabled
import net.wellavik.libraries.android.classes.DialogButton
import net.wellavik.libraries.android.extensions.createAlertDialogBuilder
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.setTextColorId
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_design_system.extension.enableImportantForAccessibility
import net.wellavik.planner.ui.IdRes
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.UiColors
import net.wellavik.planner.ui.databinding.FragmentBasicInputFormBinding
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment

/**
 * Full-screen form for a single name. With a selectedEntity it edits that item, otherwise it
 * creates one, and it can optionally offer a remove action. All settings come from create(): the
 * entity and texts through the arguments, so a recreated form keeps them; the view model and
 * callbacks only in fields, so a recreated form has none.
 */
class BasicInputFormDialog : FullScreenDialogFragment() {

    /**
     * Rebuilt from the arguments on each read. The id is read with get and as? Int, so a stored
     * null stays null and a form created without an entity yields null rather than an item with id
     * 0; the name may still be null.
     */
    internal val selectedEntity: BasicInputFormItem?
        get() = (arguments?.get("selectedId") as? Int)?.let { BasicInputFormItem(it, arguments?.getString("selectedName")) }
    internal var viewModel: BasicInputFormViewModel? = null

    private var errorMessageProvider: ((Boolean) -> String?)? = null
    private var onResultCallback: ((BasicInputFormEntity) -> Unit)? = null
    private var onErrorCallback: (() -> Unit)? = null

    private val titleText: String? get() = arguments?.getString("titleText")
    private val hintText: String? get() = arguments?.getString("hintText")
    private val inputType: Int get() = arguments?.getInt("inputType") ?: 0
    private val showRemoveAction: Boolean get() = arguments?.getBoolean("showRemoveAction") ?: false
    /**
     * The optional resource ids use as? Int so that an omitted value stays null and the later
     * fallbacks to Strings.remove or to empty text apply.
     */
    private val removeTitleRes: Int? get() = arguments?.get("removeTitleRes") as? Int
    private val removeMessageRes: Int? get() = arguments?.get("removeMessageRes") as? Int
    private val dialogTitleRes: Int? get() = arguments?.get("dialogTitleRes") as? Int
    private val dialogMessageRes: Int? get() = arguments?.get("dialogMessageRes") as? Int
    private val confirmButtonRes: Int? get() = arguments?.get("confirmButtonRes") as? Int
    private var isBackEnabled: Boolean = false

    private var binding: FragmentBasicInputFormBinding? = null

    private val appBar: AppBarLayout? by lazy { binding?.appBarLayout }

    companion object {
        fun create(
            selectedEntity: BasicInputFormItem?,
            viewModel: BasicInputFormViewModel?,
            errorMessageProvider: ((Boolean) -> String?)?,
            onResultCallback: ((BasicInputFormEntity) -> Unit)?,
            onErrorCallback: (() -> Unit)?,
            titleText: String,
            hintText: String,
            inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
            showRemoveAction: Boolean,
            removeTitleRes: Int? = null,
            removeMessageRes: Int? = null,
            dialogTitleRes: Int? = null,
            dialogMessageRes: Int? = null,
            confirmButtonRes: Int? = null
        ): BasicInputFormDialog {
            return BasicInputFormDialog().apply {
                this.viewModel = viewModel
                this.errorMessageProvider = errorMessageProvider
                this.onResultCallback = onResultCallback
                this.onErrorCallback = onErrorCallback
                arguments = bundleOf(
                    "selectedId" to selectedEntity?.id,
                    "selectedName" to selectedEntity?.name,
                    "titleText" to titleText,
                    "hintText" to hintText,
                    "inputType" to inputType,
                    "showRemoveAction" to showRemoveAction,
                    "removeTitleRes" to removeTitleRes,
                    "removeMessageRes" to removeMessageRes,
                    "dialogTitleRes" to dialogTitleRes,
                    "dialogMessageRes" to dialogMessageRes,
                    "confirmButtonRes" to confirmButtonRes
                )
            }
        }
    }

    override fun isExpanded(): Boolean = isBackEnabled

    override fun getAppBarLayout(): AppBarLayout? = appBar

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentBasicInputFormBinding.inflate(inflater, container, false)
        // Held only until onDestroyView clears it, so each later use goes through binding?. and
        // does nothing once the view is gone.
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { bindViews(it) }
        observeViewState()
    }

    override fun onDestroy() {
        // The view model is told it is cleared before the fragment finishes destroying; a null
        // view model makes this a no-op.
        viewModel?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        context?.hideKeyboard()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The input field is bound once per view in bindViews, so typed text is kept on resume.
    }

    private fun bindViews(binding: FragmentBasicInputFormBinding) {
        binding.bindToolbar()
        binding.bindInputField()
        binding.bindRemoveAction()
        // The view model also serves as the retry listener of the connection error view, since its
        // interface extends RetryListener.
        binding.connectionErrorView.setListener(viewModel, this@BasicInputFormDialog)
    }

    private fun observeViewState() {
        // Tied to viewLifecycleOwner, so the observer goes away with the view. The loading view
        // shows for Loading and hides for every other state before dispatch, and Content whose
        // value is not a BasicInputFormEntity is ignored.
        viewModel?.getViewState()?.observe(viewLifecycleOwner) { state ->
            state?.consume { viewState ->
                binding?.loadingView?.visibleIf(viewState is ViewState.Loading)
                when (viewState) {
                    is ViewState.Content<*> -> {
                        (viewState.value as? BasicInputFormEntity)?.let { renderState(it) }
                    }

                    is ViewState.Error -> handleError(viewState.error)
                    else -> Unit
                }
            }
        }
    }

    private fun renderState(state: BasicInputFormEntity) {
        // Any connection error still on screen is hidden first, so a content state that follows a
        // failed attempt clears it.
        binding?.connectionErrorView?.hide()
        when (state) {
            is BasicInputFormEntity.Loading -> binding?.loadingView?.show()
            is BasicInputFormEntity.Submitted,
            is BasicInputFormEntity.Removed,
            is BasicInputFormEntity.Cancelled -> {
                // The form is dismissed before the callback runs, so the caller gets Submitted,
                // Removed or Cancelled after the form has been asked to close; other entity states
                // leave it open.
                dismiss()
                onResultCallback?.invoke(state)
            }

            else -> Unit
        }
    }

    private fun handleError(error: Throwable) {
        when (error) {
            is BasicInputFormError.Duplicate,
            is BasicInputFormError.Limit,
            is BasicInputFormError.Invalid -> {
                // These errors close the form and call onErrorCallback without the error, so the
                // caller cannot tell Duplicate, Limit and Invalid apart.
                dismiss()
                onErrorCallback?.invoke()
            }

            else -> {
                // Other errors stay inside the form: the provider gets true for NoInternet and
                // false otherwise, and a missing provider or a null message shows an empty string.
                val message = errorMessageProvider?.invoke(error is ErrorResponse.NoInternet)

                binding?.connectionErrorView?.showContent(
                    error is ErrorResponse.NoInternet,
                    message ?: ""
                )
            }
        }
    }

    /**
     * Recolours the save action as the text changes. With a null view model the check is null ==
     * true and stays disabled; with the interface's default check "ab" is disabled and "abc"
     * enabled.
     */
    private val onInputTextChanged: (String) -> Unit = { text ->
        binding?.toolbar?.setTextColorId(
            IdRes.actionSave,
            this.viewModel?.isNameValid(text) == true,
            UiColors.enabledText,
            UiColors.disabledText
        )
    }

    private fun FragmentBasicInputFormBinding.bindInputField() {
        inputField.apply {
            inputView.hint = hintText
            // Edit mode prefills the stored name, and create mode sets null.
            text = selectedEntity?.name
            setOnTextChanged(onInputTextChanged)
            inputView.inputType = this@BasicInputFormDialog.inputType

            // A null context also makes this false, so the call runs only when TalkBack is known
            // to be off.
            if (context?.isTalkbackEnabled() == false) {
                enableImportantForAccessibility(inputView)
            }
        }
    }

    private fun FragmentBasicInputFormBinding.bindRemoveAction() {
        // Without the optional resource ids, the link title and the message are left empty.
        this.lnkRemoveActionTitle.text = removeTitleRes?.let { getString(it) } ?: ""
        this.tvRemoveActionMessage.text = removeMessageRes?.let { getString(it) } ?: ""
        this.llRemoveAction.visibleIf(showRemoveAction)
        this.llRemoveAction.setOnClickListener {
            context?.apply {
                hideKeyboard()
                // The title, the message and the confirm button all fall back to Strings.remove
                // when no id is given.
                createAlertDialogBuilder(
                    title = dialogTitleRes ?: Strings.remove,
                    message = dialogMessageRes ?: Strings.remove,
                    negativeButtonText = DialogButton(Strings.cancel, DismissClickListener),
                    positiveButtonText = DialogButton(
                        confirmButtonRes ?: Strings.remove
                    ) { dialog, _ ->
                        dialog.dismiss()

                        // In create mode there is no selected entity, so confirming only closes
                        // the alert.
                        selectedEntity?.let {
                            viewModel?.removeEntity(it.id)
                        }
                    },
                ).create()
                    .show()
            }
        }
    }

    private fun FragmentBasicInputFormBinding.bindToolbar() {
        // Navigating back from the toolbar dismisses the form without calling either callback.
        setupToolbar(
            toolbar,
            titleText,
            { dismiss() },
            scrollTarget = contentContainer
        )

        // The listener gets this binding, from which it reads the typed text when save is pressed.
        toolbar.setOnMenuItemClickListener(
            ToolbarMenuClickListener(
                toolbar = toolbar,
                dialog = this@BasicInputFormDialog,
                binding = this
            )
        )
    }
}
