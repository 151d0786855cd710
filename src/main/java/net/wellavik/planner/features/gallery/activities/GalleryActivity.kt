package net.wellavik.planner.features.gallery.activities

import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.min
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.extensions.changeConfiguration
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.makeCall
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.extensions.showEventToast
import net.wellavik.libs.lib_tracking.model.TrackingLibrary
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.features.gallery.R
import net.wellavik.planner.features.gallery.adapters.GalleryPagerAdapter
import net.wellavik.planner.features.gallery.databinding.GalleryActivityBinding
import net.wellavik.planner.features.gallery.fragments.GalleryVideoFragment
import net.wellavik.planner.features.gallery.fragments.ImageFragment
import net.wellavik.planner.features.gallery.managers.GalleryManager
import net.wellavik.planner.features.gallery.models.GalleryItem
import net.wellavik.planner.features.gallery.video.VideoScreenCallback
import net.wellavik.planner.features.gallery.views.GalleryTopBarView
import net.wellavik.planner.ui.fragments.web.WebFragmentListener
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * @brief GalleryActivity: Responsible of rendering layout to show gallery view.
 *
 * @details This class is the responsible for displaying the main view of the gallery.
 * It implements VideoScreenCallback interface to manage actions that change based on the visibility of the video controls.
 */
class GalleryActivity : AppCompatActivity(), VideoScreenCallback {

    private lateinit var viewBinding: GalleryActivityBinding

    private val deepNavigation: PlannerDeepNavigation by inject()
    private val galleryManager: GalleryManager by inject()
    private val trackingUtils: TrackingBridge by inject()
    private val userProvider: UserProvider by inject()
    private val environmentProvider: FeatureConfig by inject()
    private val webViewProvider: CommonWebUtils by inject()
    private val preferencesProvider: PreferencesStore by inject()
    private val baseInterfaces: NetworkManager by inject()
    private val trackingList: List<@JvmSuppressWildcards TrackingLibrary> by inject(
        named("onCallTrackingLibraryList")
    )

    private var currentPosition = 0
    private var galleryItems: List<GalleryItem>? = null
    private var descriptionView: TextView? = null
    private var rootLayout: RelativeLayout? = null

    companion object {
        const val EXTRA_POSITION = "GalleryActivity\$GalleryPosition"
        const val EXTRA_ITEMS = "GalleryActivity\$GalleryItems"
        private const val EXTRA_SAVED_INSTANCE = "SavedFragmentInstance"
        /**
         * Doubles the height factor when only one of title or description is present.
         */
        private const val TITLE_DROP_DOWN_FACTOR = 2f
        private const val LANDSCAPE_LINES = 2
        private const val PORTRAIT_LINES = 4
    }

    /**
     * ADVANCED is used for article items and fills the bottom overlay. SIMPLE puts the item title
     * in the top bar.
     */
    enum class GalleryMode {
        SIMPLE,
        ADVANCED
    }
    /**
     * @brief called when lifecycle changess from INITIALIZED to CREATED
     *
     * @param savedInstanceState = Bundle with saved state of activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = GalleryActivityBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // currentPosition is still 0 here, so a missing EXTRA_POSITION opens the first item.
        currentPosition = intent.getIntExtra(EXTRA_POSITION, currentPosition)
        // May be null. Readers of galleryItems treat null like an empty list.
        galleryItems = intent.getParcelableArrayListExtra(EXTRA_ITEMS)
        // A restored activity sets up its views in onRestoreInstanceState, at the saved position.
        if (savedInstanceState == null) setupViews(viewBinding)
    }

    /**
     * @brief restores the saved position and sets up the views for it.
     *
     * @param savedInstanceState = Bundle with saved state of activity
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so the saved position replaces the one from the intent and the
        // views are set up once, for it. It defaults to 0 when the key is absent.
        currentPosition = savedInstanceState.getInt(EXTRA_SAVED_INSTANCE, 0)
        setupViews(viewBinding)
    }

    /**
     * @brief saves the current position.
     *
     * @param outState = Bundle where activity information is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under its own key, separate from EXTRA_POSITION, so a restore does not depend on
        // the launching intent.
        outState.putInt(EXTRA_SAVED_INSTANCE, currentPosition)
        super.onSaveInstanceState(outState)
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale comes from the app's resources rather than the device, and is applied before
        // super so the base context already carries it.
        val language: String = newBase.getString(R.string.locale_language)
        val country: String = newBase.getString(R.string.locale_country)
        newBase.changeConfiguration(language, country)
        super.attachBaseContext(newBase)
    }

    /**
     * @brief setups views of the main view of the gallery.
     *
     * @param viewBinding = GalleryActivityBinding of the current layout.
     */
    private fun setupViews(viewBinding: GalleryActivityBinding) {
        // Whether the overlay is built depends only on the item at currentPosition when setup
        // runs. It is built first, so setupTopBar fills its title and description.
        if (isArticle()) {
            wrapInRootLayout()
        }
        viewBinding.setupTopBar()
        viewBinding.setupViewPager()
        viewBinding.setupActionsWebActions()
        // Reports the item shown when the screen opens.
        trackSlide(currentPosition)
    }

    /**
     * @brief setup option button and title views.
     */
    private fun GalleryActivityBinding.setupTopBar() {
        topBar.setupListeners()
        when (getGalleryMode()) {
            GalleryMode.ADVANCED -> updateAdvancedView()
            else -> updateSimpleView()
        }
    }

    /**
     * @brief setup callback events for interact button.
     */
    private fun GalleryTopBarView.setupListeners() {
        setOnClose { finish() }
    }

    /**
     * @brief setup ViewPager to show fragment of images or video.
     */
    private fun GalleryActivityBinding.setupViewPager() {
        val adapter = GalleryPagerAdapter(this@GalleryActivity, galleryItems)
        pager.adapter = adapter
        // Set before the page callback is registered. The top bar for the starting item was
        // already filled by setupTopBar.
        pager.setCurrentItem(currentPosition)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val pagerAdapter = pager.adapter as? GalleryPagerAdapter
                val fragment = pagerAdapter?.findFragment(position)
                // Read before currentPosition is updated. Reselecting the same page skips the top
                // bar and overlay refresh, but the video player, actions and tracking still run.
                val noPosChanged = currentPosition == position
                if (fragment is GalleryVideoFragment) {
                    fragment.showPlayer()
                }
                currentPosition = position
                if (!noPosChanged) {
                    when (getGalleryMode()) {
                        GalleryMode.ADVANCED -> updateAdvancedView()
                        else -> updateSimpleView()
                    }
                }
                // Image pages keep the actions in any orientation, other pages only in portrait.
                // setActionsVisible then also requires shouldShowActions.
                val showActions =
                    adapter.findFragment(position) is ImageFragment ||
                        pager.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

                setActionsVisible(showActions)
                trackSlide(position)
            }
        })
    }

    /**
     * @brief setup action buttons and its click events.
     *
     * @param viewBinding = CurrentGalleryActivityBinding
     */
    private fun setupWebActions(viewBinding: GalleryActivityBinding) {
        (deepNavigation.getCurrentScreen() as? WebFragmentListener)?.let { fragment ->
            viewBinding.button.apply {
                // Runs only when the current screen is a WebFragmentListener. The label is set
                // once here, while the url is read from the config again on each click.
                text = galleryManager.config?.buttonText
                onClick {
                    val url = galleryManager.config?.url
                    // With a null or empty url the click does nothing and the activity stays open.
                    if (!url.isNullOrEmpty()) {
                        trackingUtils.trackInWebView(
                            "ga_trackEventAll('LeadTracking', 'a-step1', 'd-mobile_app+s-profile_header_lg', 1, 0);"
                        )
                        // Loads the url in the underlying screen's web view and then closes the
                        // gallery so that screen is shown. The callback stores the reported user
                        // agent on the user.
                        fragment.webView?.loadUrl(
                            url,
                            baseInterfaces,
                            environmentProvider,
                            webViewProvider,
                            preferencesProvider
                        ) { userAgent ->
                            userProvider.user.userAgent = userAgent
                        }
                        finish()
                    }
                }
            }
            viewBinding.imageButton.apply {
                onClick {
                    // The phone is read again at click time. The button is visible only if the
                    // phone was non-empty at setup.
                    val phone = galleryManager.config?.phone
                    // Every tracker registered under the "onCallTrackingLibraryList" qualifier
                    // receives the call event.
                    trackingList.forEach { trackingLibrary ->
                        trackingLibrary.track(
                            "llamada mobile",
                            mapOf("phone" to phone.orEmpty())
                        )
                    }
                    context.showEventToast("llamada mobile")
                    this@GalleryActivity.makeCall("tel:$phone")
                }
                val isVisible = galleryManager.config?.phone.isNullOrEmpty().not()
                showIf(isVisible)
            }
            // Shown here unconditionally. Later calls to setActionsVisible narrow this down by
            // page and orientation.
            viewBinding.group.show()
        }
    }

    /**
     * @brief setup all actions buttons and its click events.
     *
     * @param viewBinding = CurrentGalleryActivityBinding
     */
    private fun GalleryActivityBinding.setupActionsWebActions() {
        if (shouldShowActions().not()) {
            setActionsVisible(false)
        } else {
            val viewBinding = this@setupActionsWebActions
            setupWebActions(viewBinding)
        }
    }

    private fun getGalleryMode(): GalleryMode {
        return if (isArticle()) GalleryMode.ADVANCED else GalleryMode.SIMPLE
    }

    /**
     * @brief Arrange all text views (title and description) to be in the same place, uninvasive.
     */
    private fun arrangeTitleViews() {
        // Returns when the overlay was never built, so simple mode never reaches the layout rules.
        val title: TextView = findViewById(R.id.odc_gallery_title) ?: return
        val titleWithText = title.text.isNullOrEmpty().not()
        // Four cases. A title alone is centred vertically. Title and description put the title at
        // the top with the description below it. A description alone goes to the top and the title
        // is hidden. Anything else just shows both views. A missing description view never counts
        // as empty here.
        val descriptionWithNoText = titleWithText && descriptionView?.text?.isEmpty() == true
        if (descriptionWithNoText) {
            title.show()
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            val paddingHorizontal =
                title.resources.getDimensionPixelSize(R.dimen.odc_gallery_margin_horizontal)
            val paddingVertical =
                title.resources.getDimensionPixelSize(R.dimen.odc_gallery_margin_vertical)
            params.setMargins(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
            title.layoutParams = params
            descriptionView?.hide()

            return
        }

        val descriptionWithText = descriptionView?.text.isNullOrEmpty().not()
        if (titleWithText && descriptionWithText) {
            title.show()

            val layoutParamsTitle = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            val paddingHorizontal =
                title.resources.getDimensionPixelSize(R.dimen.odc_gallery_margin_horizontal)
            val paddingVertical =
                title.resources.getDimensionPixelSize(R.dimen.odc_gallery_margin_vertical)
            layoutParamsTitle.setMargins(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
            title.layoutParams = layoutParamsTitle

            descriptionView?.let { description ->
                description.show()

                val layoutParamsDesc = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParamsDesc.addRule(RelativeLayout.BELOW, title.id)
                layoutParamsDesc.setMargins(
                    description.resources.getDimensionPixelSize(
                        R.dimen.odc_gallery_margin_horizontal
                    ), 0,
                    description.resources.getDimensionPixelSize(
                        R.dimen.odc_gallery_margin_horizontal
                    ), 0
                )
                description.layoutParams = layoutParamsDesc
            }

            return
        }

        val titleWithNoText = title.text.isNullOrEmpty()
        if (titleWithNoText && descriptionWithText) {
            title.hide()

            descriptionView?.let { description ->
                description.show()

                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                val paddingHorizontal =
                    description.resources.getDimensionPixelSize(R.dimen.odc_gallery_margin_horizontal)
                val paddingVertical =
                    description.resources.getDimensionPixelSize(R.dimen.odc_gallery_margin_vertical)
                layoutParams.setMargins(
                    paddingHorizontal,
                    paddingVertical,
                    paddingHorizontal,
                    paddingVertical
                )
                description.layoutParams = layoutParams
            }
            title.gravity = Gravity.CENTER_VERTICAL

            return
        }

        title.show()
        descriptionView?.show()
    }

    /**
     * @brief create the rootLayout that it is going to be the bottom layout of the gallery view.
     */
    private fun wrapInRootLayout() {
        rootLayout = RelativeLayout(this).apply {
            setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.odc_gallery_transparent_black_color,
                    null
                )
            )
            addTitleView(this)
            addDescriptionView(this)
            viewBinding.root.addView(this)
        }
    }

    private fun addTitleView(rootLayout: RelativeLayout) {
        TextView(rootLayout.context).apply {
            id = R.id.odc_gallery_title
            text = ""
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.odc_gallery_title_size))
            typeface = ResourcesCompat.getFont(this@GalleryActivity, R.font.odc_gallery_font_bold)
            setTextColor(ResourcesCompat.getColor(resources, R.color.odc_gallery_text_color, null))
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
        }.also { rootLayout.addView(it) }
    }

    private fun addDescriptionView(rootLayout: RelativeLayout) {
        descriptionView = TextView(rootLayout.context).apply {
            id = R.id.odc_gallery_description
            text = ""
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.odc_gallery_description_size))
            // Adds 5 dp of extra spacing converted to pixels. A multiplier of 1 keeps the normal
            // line height.
            setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    resources.displayMetrics
                ),
                1f
            )
            setTextColor(ResourcesCompat.getColor(resources, R.color.odc_gallery_text_color, null))
            typeface = ResourcesCompat.getFont(this@GalleryActivity, R.font.odc_gallery_font_regular)
            setSingleLine(false)
            ellipsize = TextUtils.TruncateAt.END

            // Fixed when the view is created. onConfigurationChanged restores the portrait count
            // after rotating back.
            setLines(getDescriptionLines())
        }.also { rootLayout.addView(it) }
    }

    /**
     * @brief computes how much description view text as to be truncated to be fully visible.
     */
    private fun getDescriptionLines(): Int {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LANDSCAPE_LINES
        } else {
            PORTRAIT_LINES
        }
    }

    /**
     * @brief computes the factor to be multiplied with screen height to compute
     * max height of text views.
     */
    private fun getTextScale(): Float {
        // The returned factor divides the screen height in getLayoutHeight, so a larger factor
        // gives a shorter overlay. For example, 2000 px with a factor of 4 gives 500 px.
        val factorScreenHeight: Float
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

            val title: TextView? = findViewById(R.id.odc_gallery_title)
            val textTitle = title?.text
            // A missing title view or empty text both count as no title.
            val textTitleIsSetted = (textTitle?.isNotEmpty() == true)

            val description: TextView? = findViewById(R.id.odc_gallery_description)
            val textDescription = description?.text
            val descriptionNoText = textDescription?.isEmpty() == true

            factorScreenHeight = if (textTitleIsSetted && descriptionNoText) {
                val outValue = TypedValue()
                resources.getValue(R.dimen.odc_gallery_top_factor, outValue, true)
                outValue.float
            } else {
                val possibleTwoLines = textTitleIsSetted && textDescription?.isNotEmpty() == true
                computeTextScale(possibleTwoLines)
            }
        } else {
            // MODE: Landscape
            val outValue = TypedValue()
            resources.getValue(R.dimen.odc_gallery_landscape_factor, outValue, true)
            factorScreenHeight = outValue.float
        }
        return factorScreenHeight
    }

    private fun computeTextScale(possibleTwoLines: Boolean): Float {
        val lines = getLineCount()
        // Zero lines, for example an empty description, falls back to the one-line factor.
        val dimenId = when (lines) {
            2 -> R.dimen.odc_gallery_two_lines_factor
            3 -> R.dimen.odc_gallery_three_lines_factor
            4 -> R.dimen.odc_gallery_four_lines_factor
            else -> R.dimen.odc_gallery_one_line_factor
        }
        val value = TypedValue()
        resources.getValue(dimenId, value, true)

        val factorScreenHeight: Float
        val scaleFactor = value.float
        factorScreenHeight = if (possibleTwoLines) {
            scaleFactor
        } else {
            // Without both a title and a description the factor is doubled, which halves the
            // overlay height. A factor of 5 becomes 10, so a 2000 px screen gives 200 px instead
            // of 400 px.
            TITLE_DROP_DOWN_FACTOR * scaleFactor
        }
        return factorScreenHeight
    }

    /**
     * @brief computes the height according to some parameters that interact with
     * text views and the screen resolution.
     */
    private fun getLayoutHeight(): Int {
        val title: TextView? = findViewById(R.id.odc_gallery_title)
        val textTitle = title?.text

        // In landscape with an empty title the overlay collapses to 0 px. If the title view is
        // missing, the text is null, which does not count as empty here, so a height is still
        // computed.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            textTitle?.isEmpty() == true
        ) {
            0
        } else {
            val screenHeight = resources.displayMetrics.heightPixels.toFloat()
            val textScaleFactor = getTextScale()
            (screenHeight / textScaleFactor).toInt()
        }
    }

    /**
     * @brief computes the number of lines of the description text, capped
     * depending on the orientation.
     */
    private fun getLineCount(): Int {
        // The usable width is the screen width minus the horizontal margin on both sides, e.g.
        // 1080 - 2 * 48 = 984 px.
        val textWidth =
            resources.displayMetrics.widthPixels - (
                2 * resources.getDimension(R.dimen.odc_gallery_margin_horizontal)
                )
        val text = descriptionView?.text?.toString() ?: ""
        // Uses the description's text size and typeface so measured widths match what is drawn.
        // Without a description view, the default paint is used.
        val textPaint = Paint()
        descriptionView?.let { descriptionView ->
            textPaint.textSize = descriptionView.textSize
            textPaint.typeface = descriptionView.typeface
        }
        val lines = wrapText(text, textWidth, textPaint)
        // Capped at the lines the description view shows: 4 in portrait and 2 in landscape.
        // Other orientations keep the full count.
        return when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> min(lines.size, LANDSCAPE_LINES)
            Configuration.ORIENTATION_PORTRAIT -> min(lines.size, PORTRAIT_LINES)
            else -> lines.size
        }
    }

    private fun computeBottomLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            getLayoutHeight()
        ).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    /**
     * @brief method split a word to create lines (word list) that fit in given width (textWidthPx).
     *
     * @param w String word to wrap.
     * @param textWidthPx Float width parameter of each new segmented part
     * @param textPaint = android.graphics.Paint (can be TextPaint to handle font references)
     *
     * @return MutableList<String> with w segmented to fit textWidthPx
     */
    private fun wrapText(w: String, textWidthPx: Float, textPaint: Paint): MutableList<String> {
        val paragraphs: MutableList<String> = ArrayList()
        val paragraphLists: MutableList<String> = ArrayList()

        // Splits on every single whitespace character, so consecutive spaces yield empty words
        // that still add a joining space to the line.
        val oriented = Regex("\\s").split(w)
        for (word in oriented) {
            val width = textPaint.measureText(word)
            // A word at least as wide as the line is broken into pieces before being placed.
            if (width >= textWidthPx) {
                val splittedLong = splitLongWord(word, textWidthPx, textPaint)
                for (splittedWord in splittedLong) {
                    addWordToLine(textWidthPx, textPaint, paragraphs, paragraphLists, splittedWord)
                }
            } else {
                addWordToLine(textWidthPx, textPaint, paragraphs, paragraphLists, word)
            }
        }
        // Add the last line as well
        if (paragraphLists.isNotEmpty()) paragraphs.add(TextUtils.join(" ", paragraphLists))

        return paragraphs
    }

    private fun splitLongWord(w: String, textWidthPx: Float, textPaint: Paint): List<String> {
        // Empty words and words that fit are returned unchanged as a single piece.
        if (w.isEmpty() || textPaint.measureText(w) <= textWidthPx) return listOf(w)

        val response: MutableList<String> = mutableListOf()
        var lastIndexPart = 0
        for (i in w.indices) {
            val part = w.substring(lastIndexPart, i)
            val partWidth = textPaint.measureText(part)
            if (partWidth >= textWidthPx) {
                response.add(part)
                lastIndexPart = i - 1
            }
            if (i == part.length) response.add(part)
        }
        return response
    }

    private fun addWordToLine(
        textWidthPx: Float,
        textPaint: Paint,
        paragraphs: MutableList<String>,
        paragraphLists: MutableList<String>,
        word: String
    ) {
        paragraphLists.add(word)
        // Measures the whole line including the new word and its joining spaces. Reaching exactly
        // the width counts as overflow.
        val widthCurrentParagraph = textPaint.measureText(TextUtils.join(" ", paragraphLists))
        if (widthCurrentParagraph >= textWidthPx) {
            paragraphLists.removeAt(paragraphLists.size - 1)
            // The word does not fit in the current line:
            // store the line as is and start a new line with the word
            paragraphs.add(TextUtils.join(" ", paragraphLists))
            paragraphLists.clear()
            paragraphLists.add(word)
        }
    }

    /**
     * @brief determines if the action buttons can be shown depending on the gallery
     * configuration, the current fragment and the orientation.
     */
    private fun GalleryActivityBinding.shouldShowActions(): Boolean {
        // Both an extended gallery and actions enabled in the config are required. A null config
        // hides the actions.
        val showGray = galleryManager.isExtended && galleryManager.config?.isActionsEnabled == true
        return if (showGray) {
            val adapter = pager.adapter as? GalleryPagerAdapter
            val fragment = adapter?.findFragment(pager.currentItem)

            // Only a video page in landscape hides the actions.
            fragment !is GalleryVideoFragment ||
                pager.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        } else {
            false
        }
    }

    /**
     * @brief determines if the current element of the gallery view is an article.
     */
    private fun isArticle(): Boolean {
        // A null or empty list is never an article. The type must equal "article" exactly.
        return if (galleryItems.isNullOrEmpty()) false
        else "article" == galleryItems?.get(currentPosition)?.type
    }

    /**
     * @brief determines if the gallery has more than one item.
     */
    private fun hasMultipleItems(): Boolean = (galleryItems?.size ?: 0) > 1

    /**
     * @brief shows or hides the actions container.
     * @param layout = whether the actions may be shown
     */
    private fun setActionsVisible(layout: Boolean) {
        // The caller's flag can only hide the actions, never force them on.
        val isEnable = layout && viewBinding.shouldShowActions()
        viewBinding.group.showIf(isEnable)
    }

    /**
     * @brief callback method of interface VideoScreenCallback
     *
     * @param isControlMenuVisible = Boolean indicating if video controls are visible
     */
    override fun onVideoControlsChanged(isControlMenuVisible: Boolean) {
        // When actions are not allowed at all, control visibility changes are ignored.
        if (viewBinding.shouldShowActions()) {
            setActionsVisible(isControlMenuVisible)
        }
    }

    /**
     * @brief updates Text of views title and description based on each ViewPager__carousel fragment
     */
    private fun updateAdvancedView() {
        with(viewBinding) {
            // The counter is 1-based: position 0 of 5 items shows "1/5".
            topBar.setSubtitle("${currentPosition + 1}/${galleryItems?.size ?: 0}")
            topBar.showSubtitleOnly()
        }
        updateDescriptionText()
        updateDescription()
        rootLayout?.apply {
            layoutParams = computeBottomLayoutParams()
            arrangeTitleViews()
        }
    }

    private fun updateSimpleView() {
        val title = galleryItems?.get(currentPosition)?.title
        val topBar = viewBinding.topBar
        val showTitle = title.isNullOrEmpty().not()
        topBar.setTitle(if (showTitle) title.orEmpty() else "")
        if (hasMultipleItems()) {
            topBar.setSubtitle("${currentPosition + 1}/${galleryItems?.size ?: 0}")
        }
        when {
            // With both a title and several items, or neither, the top bar's display mode is left
            // as it was.
            showTitle && hasMultipleItems().not() -> topBar.showTitleOnly()
            showTitle.not() && hasMultipleItems() -> topBar.showSubtitleOnly()
        }
    }

    private fun updateDescriptionText() {
        (findViewById<TextView>(R.id.odc_gallery_title)?.let {
            it.text = if (galleryItems.isNullOrEmpty()) {
                ""
            } else {
                galleryItems?.get(currentPosition)?.title.orEmpty()
            }
        })
    }

    private fun updateDescription() {
        descriptionView?.let {
            if (galleryItems.isNullOrEmpty()) {
                it.text = ""
            } else {
                val description: CharSequence? = galleryItems?.get(currentPosition)?.description
                // The description is only shown in portrait. In landscape or with a null
                // description it is cleared, which also changes the overlay height.
                if (description != null && resources.configuration.orientation ==
                    Configuration.ORIENTATION_PORTRAIT
                ) {
                    it.text = description
                } else {
                    it.text = ""
                }
            }
        }
    }
    /**
     * @brief callback method when device configuration changes.
     *
     * @param newConfig = Configuration of device.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val adapter = viewBinding.pager.adapter as? GalleryPagerAdapter
        val fragment = adapter?.findFragment(viewBinding.pager.currentItem)

        // Only image pages re-layout the overlay on rotation. Other pages just toggle the actions,
        // which stay visible in portrait only.
        if (fragment is ImageFragment) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Restores the portrait line count set in addDescriptionView, then refills the
                // texts.
                descriptionView?.setLines(PORTRAIT_LINES)
                if (getGalleryMode() == GalleryMode.ADVANCED) {
                    updateAdvancedView()
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Clearing the text lets the height recomputation below treat the description as
                // empty.
                descriptionView?.text = ""
            }
            if (getGalleryMode() == GalleryMode.ADVANCED) {
                rootLayout?.layoutParams = computeBottomLayoutParams()
            }
        } else {
            val showActions = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
            setActionsVisible(showActions)
        }
    }

    /**
     * @brief sends the slider tracking for the item at the given position
     *
     * @param position = Int
     */
    private fun trackSlide(position: Int) {
        try {
            // The value passed on is the item's id, not the position. Any exception thrown while
            // reading the item or tracking is swallowed, so paging never fails because of
            // tracking.
            galleryItems?.get(position)?.let { trackAnalytics(it.id) }
        } catch (e: Exception) {
            // Tracking errors are ignored
        }
    }

    /**
     * @brief sends a tracking slider to update info related to trackAnalytics
     *
     * @param position = Int value of the item appended to the tracked path
     */
    private fun trackAnalytics(position: Int) {
        if (galleryManager.isExtended && galleryManager.config?.isTrackingEnabled == true) {
            // A null config or null tracking data becomes "{}", so the generated script always
            // declares a data object.
            val data = jsonToString(galleryManager.config?.trackingData).ifEmpty { "{}" }
            val config = galleryManager.config
            // Produces one statement pair, e.g. id g1, path /p, position 7, label l gives: var
            // data = {...};mobile_appusers_trackAnalyticsSlider('g1', '/p/7','l', data);
            val finalJs: String = buildString {
                append("var data = $data;")
                append("mobile_appusers_trackAnalyticsSlider('")
                append(config?.trackingId)
                append("', '")
                append(config?.trackingPath)
                append("/")
                append(position)
                append("','")
                append(config?.trackingLabel)
                append("', data);")
            }
            trackingUtils.trackInWebView(finalJs)
        }
    }

    private fun jsonToString(json: JSONObject?): String {
        // Drops every backslash from the serialized JSON. org.json escapes slashes, so
        // {"u":"a\/b"} becomes {"u":"a/b"} before being pasted into the script.
        return json?.toString()?.replace(Regex("\\\\"), "") ?: ""
    }
}
