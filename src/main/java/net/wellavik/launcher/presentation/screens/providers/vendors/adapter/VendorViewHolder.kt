/*
 * Fills one row of a vendor list from a Provider.Vendor. bind picks a single sub-layout by a fixed
 * priority: disposition card, pin-location header, suggest button, near title, near item, or the
 * full vendor card. A matching show function hides the other five sub-layouts, and a matching bind
 * function fills the chosen one. The full card path sets the ribbon, badges, favorite heart,
 * rating, review count, location line, deals, expandable snippet, guests, price, photo pager,
 * availability and spacing. Clicks go back through VendorListView and the callbacks passed to
 * bind, and the snippet's expanded flag is stored on the vendor object itself.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.RelativeSizeSpan
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import ar.com.casamientos.launcher.R
import java.util.Locale
import net.wellavik.data.network.models.vendors.Click
import net.wellavik.data.network.models.vendors.ProvidersTrackingParams
import net.wellavik.launcher.databinding.VendorItemBinding
import net.wellavik.launcher.presentation.screens.providers.VendorListView
import net.wellavik.launcher.presentation.screens.providers.commons.model.DirectoryLink
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.libraries.android.extensions.dpToPx
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.getDrawableId
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.planner.ui.views.check.CheckView

/**
 * Wraps one VendorItemBinding that holds all six sub-layouts of a row; the same holder is rebound
 * with different vendors.
 */
internal class VendorViewHolder(val viewBinding: VendorItemBinding) {
    /**
     * Read once at construction; used as the collapsed line limit of the vendor snippet.
     */
    val snippetDefaultLines: Int = viewBinding.root.context.resources.getInteger(ar.com.casamientos.launcher.R.integer.vendor_snippet_default_lines)

    /**
     * A null vendor leaves the row exactly as it was last bound.
     */
    fun bind(
        vendor: Provider.Vendor?,
        presenter: VendorListView,
        onTextClick: () -> Unit,
        onHeartClick: (CheckView) -> Unit,
    ) {
        // Exceptions thrown during binding are printed and swallowed, so a failure can leave a
        // sub-layout partly filled; code run later by post or click listeners is outside this
        // block.
        runCatching {
            vendor?.let {
                // A null disposition counts as false, so such vendors fall through to the next
                // checks.
                val disposition = it.disposition ?: false
                val hasPinLocation = it.pinLocationText.isNullOrEmpty().not()
                val hasSuggestNearTitle = it.suggestNearTitle.isNullOrEmpty().not()

                // The first true branch wins; for example, a vendor with both pinLocationText and
                // a valid suggestButton shows only the pin-location header.
                when {
                    disposition -> {
                        showDispositionLayout()
                        bindDisposition(vendor)
                    }

                    hasPinLocation -> {
                        showSuggestHeaderLayout()
                        bindSuggestHeader(vendor)
                    }

                    // A null suggestButton or an isValid of false or null falls through to the
                    // next case.
                    it.suggestButton?.isValid == true -> {
                        showSuggestButtonLayout()
                        bindSuggestButton(vendor.suggestButton, presenter)
                    }

                    hasSuggestNearTitle -> {
                        showSuggestNearTitleLayout()
                        bindSuggestNearTitle(vendor.suggestNearTitle)
                    }

                    it.suggestNearItem?.isValid == true -> {
                        showSuggestNearItemLayout()
                        bindSuggestNearItem(vendor.suggestNearItem, presenter)
                    }

                    else -> {
                        showVendorLayout()
                        bindVendor(vendor, presenter, onTextClick, onHeartClick)
                    }
                }
            }
        }.getOrElse {
            it.printStackTrace()
        }
    }

    /**
     * Builds the location as "category · town, province", so category "Photo", town "Lyon" and
     * province "Rhône" give "Photo · Lyon, Rhône". With no category it gives "Lyon, Rhône", and a
     * province without a town is dropped.
     */
    private fun bindDisposition(vendor: Provider.Vendor) {
        val binding = viewBinding.itemDisposition

        binding.tvNameDisposition.text = vendor.companyName

        var location = ""
        if (!vendor.categoryName.isNullOrEmpty()) {
            location += vendor.categoryName
        }
        if (!vendor.townName.isNullOrEmpty()) {
            location = if (!location.isNullOrEmpty()) "$location · "
            else ""
            location += vendor.townName
            if (!vendor.provinceName.isNullOrEmpty()) {
                location = if (!location.isNullOrEmpty()) "$location, "
                else ""
                location += vendor.provinceName
            }
        }
        binding.tvLocationDisposition.text = location
        binding.tvSummaryDisposition.text = vendor.companySummary

        // The placeholder stays until the photo has loaded
        binding.ivPlaceholderDisposition.visible()
        // With a null or empty mainPhoto no load starts and the placeholder stays visible;
        // otherwise the first callback hides it and the second shows it again.
        vendor.mainPhoto?.takeIf { it.isNotEmpty() }?.let {
            binding.ivDisposition.loadImageWithCallbacks(
                vendor.mainPhoto,
                {
                    binding.ivPlaceholderDisposition.gone()
                },
                {
                    binding.ivPlaceholderDisposition.visible()
                },
            )
        }
    }

    private fun bindVendor(
        vendor: Provider.Vendor,
        presenter: VendorListView,
        onTextClick: () -> Unit,
        onHeartClick: (CheckView) -> Unit,
    ) {
        val binding = viewBinding.itemExpanded
        // The tier is lowercased with the default locale before matching, so "Silver" shows
        // "FEATURED"; a null or unknown tier hides the ribbon.
        when (vendor.outstanding?.lowercase(Locale.getDefault())) {
            "silver" -> "FEATURED"
            "featured" -> "PRO"
            "top" -> "SPOTLIGHT"
            else -> null
        }?.let {
            binding.tvRibbon.text = it
            binding.tvRibbon.visible()
        } ?: run {
            binding.tvRibbon.gone()
        }

        // A null or zero count hides the badge; the same rule applies to 3D tours below.
        binding.hasVideo.visibleOrGone(vendor.numVideos?.let { numVideos -> numVideos > 0 } ?: false)
        binding.has3DTour.visibleOrGone(vendor.num3DTours?.let { numTours -> numTours > 0 } ?: false)

        // Heart Checkview
        val isFavorite = vendor.isFavorite == true
        // The listener hands this CheckView to onHeartClick, so the caller works on the view it
        // was given.
        binding.checkFavorite.apply {
            setChecked(isFavorite, false)
            setOnClick {
                onHeartClick(this)
            }
        }

        // Vendor name
        binding.tvVendorName.text = vendor.companyName

        // Rating
        vendor.reviews?.also { reviews ->
            binding.rating.apply {
                // The rating shows only for a ratio above zero; its text comes from
                // calculateRating.
                if (reviews.reviewsRatio?.let { reviewsRatio -> reviewsRatio > 0 } == true) {
                    visible()
                    text = calculateRating(vendor).toString()
                } else {
                    gone()
                }
            }

            binding.numReviews.apply {
                if (reviews.reviewsVisibleForVendor == true) {
                    // "0" is treated like an empty count. A numeric string such as "12" shows
                    // "(12)", and a non-numeric one hits the NumberFormatException branch and
                    // hides the view.
                    val numReviews = if (reviews.numReviews == "0") null else reviews.numReviews
                    if (numReviews.isNullOrEmpty().not()) {
                        try {
                            val numReviewsInt = reviews.numReviews?.toInt() ?: 0
                            text = String.format("(%d)", numReviewsInt)
                            visible()
                        } catch (exception: NumberFormatException) {
                            gone()
                        }
                    } else {
                        gone()
                    }
                } else {
                    gone()
                }
            }

            // The star shows when either the rating or the count is shown. When reviews is null
            // this whole block is skipped, so the three views keep their current state.
            binding.reviewsStar.visibleOrGone(binding.rating.isVisible || binding.numReviews.isVisible)
        }

        // Sector location
        binding.containerReviews.post {
            var location: String? = ""
            if (vendor.categoryName.isNullOrEmpty().not()) {
                location = vendor.categoryName
            }
            if (vendor.townName.isNullOrEmpty().not()) {
                location = if (location.isNullOrEmpty().not()) "$location · " else ""
                location += vendor.townName
                if (vendor.provinceName.isNullOrEmpty().not()) {
                    location = if (location.isNullOrEmpty().not()) "$location, " else ""
                    location += vendor.provinceName
                }
            }

            if (!location.isNullOrEmpty()) {
                // The " · " separator is added only when the reviews block has a width; at width 0
                // the indent is also 0 and the text starts flush.
                location = if (binding.containerReviews.width > 0) " · $location" else location
                val leadingMargin = LeadingMarginSpan.Standard(binding.containerReviews.width, 0)
                val spannableString = SpannableString(location)
                spannableString.setSpan(leadingMargin, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvSectorLocation.text = spannableString
                binding.tvSectorLocation.visible()
            } else {
                binding.tvSectorLocation.gone()
            }
        }

        // Discount
        if ((vendor.discount ?: 0) > 0) {
            binding.dealDiscount.text = "-" + vendor.discount + "%"
            binding.dealDiscount.visible()
        } else {
            binding.dealDiscount.gone()
        }

        // Promotions
        vendor.numPromos.also { promos ->
            if (promos == null || promos == 0) {
                binding.numDeals.gone()
                binding.dealIcon.gone()
            } else if (promos == 1) {
                binding.numDeals.text = binding.numDeals.context.getString(R.string.num_promotion, vendor.numPromos)
                binding.numDeals.visible()
                binding.dealIcon.visible()
            } else {
                binding.numDeals.text = binding.numDeals.context.getString(R.string.num_promotions, vendor.numPromos)
                binding.numDeals.visible()
                binding.dealIcon.visible()
            }
        }

        // The deal container shows when either the promotion count or the discount is visible.
        binding.containerDeal.visibleOrGone(binding.numDeals.isVisible || binding.dealDiscount.isVisible)

        val vendorSnippet = binding.tvVendorSnippet
        vendorSnippet.visibleOrGone(vendor.companySummary.isNullOrEmpty().not())

        // The expanded flag lives on the vendor, so rebinding the same vendor keeps its snippet
        // open and removes the expand action. Collapsed snippets are capped at
        // snippetDefaultLines.
        if (vendor.isVendorSnippetExpanded) {
            vendorSnippet.setVendorSnippetExpanded { true }
            vendorSnippet.maxLines = Int.MAX_VALUE
            vendorSnippet.onExpandClick = null
        } else {
            vendorSnippet.setVendorSnippetExpanded { vendor.isVendorSnippetExpanded }
            vendorSnippet.maxLines = snippetDefaultLines

            // Marks the vendor expanded, lifts the line limit and sets the text again so the full
            // summary lays out.
            vendorSnippet.onExpandClick = {
                vendor.isVendorSnippetExpanded = true
                vendorSnippet.maxLines = Int.MAX_VALUE
                vendorSnippet.text = vendor.companySummary
            }
        }
        // Snippet
        vendorSnippet.text = vendor.companySummary
        // Assigned on every bind, so a reused view always calls the callback for the current row.
        vendorSnippet.onTextClick = onTextClick
        // Container value
        if (vendor.guests.isNullOrEmpty()) binding.containerGuests.gone() else {
            binding.containerGuests.visible()
            binding.tvGuests.text = vendor.guests
        }
        // Visibility depends only on price; priceText is set even when it is null.
        if (vendor.price.isNullOrEmpty()) binding.containerPrice.gone() else {
            binding.containerPrice.visible()
            binding.tvPriceText.text = vendor.priceText
            binding.tvPrice.text = vendor.price
        }
        binding.btnVendor
            .setOnClickListener {
                // Sends a new ProvidersTrackingParams whose Click copies each field from the
                // vendor's tracking click. If trackingParams or its click is null, every field is
                // null.
                presenter.trackVendorClick(
                    vendor.buttonUrl,
                    ProvidersTrackingParams(
                        click = Click(
                            companyId = vendor.trackingParams?.click?.companyId,
                            storeFrontId = vendor.trackingParams?.click?.storeFrontId,
                            originId = vendor.trackingParams?.click?.originId,
                            category = vendor.trackingParams?.click?.category,
                            action = vendor.trackingParams?.click?.action,
                            label = vendor.trackingParams?.click?.label,
                            value = vendor.trackingParams?.click?.value,
                            nonInteractor = vendor.trackingParams?.click?.nonInteractor,
                            customDimensions = vendor.trackingParams?.click?.customDimensions,
                        ),
                    ),
                )
            }

        // Images
        binding.vpPhotos.apply {
            // A new adapter is built on each bind. Its pages are urlList with link.background
            // appended, so [a, b] plus background c gives [a, b, c]; a null urlList gives a single
            // page holding mainPhoto.
            adapter = VendorPhotosAdapter(
                vendor.images?.urlList?.toMutableList()
                    ?.apply {
                        vendor.images?.link?.background?.let { add(it) }
                    } ?: listOf(vendor.mainPhoto),
                vendor.images?.link?.title,
                vendor.images?.link?.icon,
                onTextClick,
            )
        }
        // Syncs the indicator to the pager's current page and page count.
        binding.pivPhotos.apply {
            setSelection(binding.vpPhotos.currentItem)
            setCount(binding.vpPhotos.adapter?.count ?: 0)
        }
        binding.vpPhotos.apply {
            // Only onPageSelected acts, moving the indicator to the selected page; the other
            // callbacks are empty.
            addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int,
                    ) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageSelected(position: Int) {
                        binding.pivPhotos.setSelection(position)
                    }
                },
            )
        }

        // Availability
        binding.tvAvailability.text = vendor.availability?.label
        // The dates container shows whenever availability is non-null, even when its label is
        // null.
        binding.containerDates.visibleOrGone(vendor.availability != null)

        // adjust spacing
        val spacing = if (binding.containerGuests.isVisible || binding.containerPrice.isVisible || binding.containerDates.isVisible) 12F.dpToPx() else 0
        // The cast requires containerInfo's parent to be a LinearLayout; otherwise it throws, and
        // bind's runCatching catches the exception.
        val params = binding.containerInfo.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, spacing, 0, 0)
        binding.containerInfo.layoutParams = params
    }

    /**
     * A counter is appended in parentheses, so title "Photographers" with counter "12" shows
     * "Photographers (12)". A null link leaves the button untouched, and clicks with an empty url
     * do nothing.
     */
    private fun bindSuggestButton(directoryLink: DirectoryLink?, presenter: VendorListView?) {
        directoryLink?.also {
            var title = it.title
            if (it.counter.isNullOrEmpty().not()) {
                title = "$title (${it.counter})"
            }

            viewBinding.itemSuggestButton.btnSuggest.text = title
            viewBinding.itemSuggestButton.btnSuggest.setOnClickListener {
                val url = directoryLink.url
                if (!url.isNullOrEmpty()) {
                    presenter?.openVendor(url)
                }
            }
        }
    }

    /**
     * The icon is looked up from pinLocationIcon; a result of 0 counts as no drawable and leaves
     * the current image unchanged.
     */
    private fun bindSuggestHeader(vendor: Provider.Vendor) {
        viewBinding.itemSuggestHeader.also {
            it.tvSuggestHeader.text = vendor.pinLocationText
            viewBinding.root.context.getDrawableId(vendor.pinLocationIcon).takeIf { iconRes -> iconRes != 0 }?.also { iconRes ->
                it.ivSuggestHeader.setImageResource(iconRes)
            }
        }
    }

    /**
     * Without a counter, the title shows in grey4 at normal size.
     */
    private fun bindSuggestNearItem(item: Provider.Vendor.Item?, presenter: VendorListView?) {
        item?.also {
            val title = item.title.orEmpty()
            var spannable = SpannableString(title)
            spannable.setSpan(
                ForegroundColorSpan(viewBinding.root.context.getColorCompat(R.color.color_grey4)),
                0,
                title.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannable.setSpan(
                RelativeSizeSpan(1f),
                0,
                title.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // The counter sits four spaces after the title, which is why the spans start at
            // title.length + 4. "Florists" with counter "5" gives "Florists    5", with the
            // counter span covering index 12 to 13 in grey3 at 0.8 size. This new SpannableString
            // replaces the one that carried the grey4 title spans.
            item.counter?.also { counter ->
                if (counter.isNullOrEmpty().not()) {
                    val counterText = "$title    $counter"
                    spannable = SpannableString(counterText)
                    spannable.setSpan(
                        ForegroundColorSpan(viewBinding.root.context.getColorCompat(R.color.color_grey3)),
                        title.length + 4,
                        title.length + 4 + counter.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    spannable.setSpan(
                        RelativeSizeSpan(0.8f),
                        title.length + 4,
                        title.length + 4 + counter.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
            viewBinding.itemSuggestNearItem.apply {
                tvNearValue.text = spannable
                // Clicks on the whole row open the item's url, and only when that url is
                // non-empty.
                root.setOnClickListener {
                    val url = item.url
                    if (!url.isNullOrEmpty()) {
                        presenter?.openVendor(url)
                    }
                }
            }
        }
    }

    private fun bindSuggestNearTitle(title: String?) {
        viewBinding.itemSuggestNearTitle.tvNearTitle.text = title
    }

    /**
     * Converts a 0–100 ratio to a five-point scale truncated to one decimal: 87 gives 4.35, then
     * 43.5, then 43, then 4.3. A missing ratio gives 0.
     */
    private fun calculateRating(vendor: Provider.Vendor?): Float = vendor?.reviews?.reviewsRatio?.let {
        (it * 5f / 100 * 10).toInt() / 10F
    } ?: 0F

    /**
     * Each show function makes exactly one sub-layout visible and hides the other five; adding a
     * sub-layout means updating all six.
     */
    private fun showDispositionLayout() {
        viewBinding.itemExpanded.root.gone()
        viewBinding.itemDisposition.root.visible()
        viewBinding.itemSuggestHeader.root.gone()
        viewBinding.itemSuggestButton.root.gone()
        viewBinding.itemSuggestNearTitle.root.gone()
        viewBinding.itemSuggestNearItem.root.gone()
    }

    /**
     * Used by bind's fallback branch, when no other case matched.
     */
    private fun showVendorLayout() {
        viewBinding.itemExpanded.root.visible()
        viewBinding.itemDisposition.root.gone()
        viewBinding.itemSuggestHeader.root.gone()
        viewBinding.itemSuggestButton.root.gone()
        viewBinding.itemSuggestNearTitle.root.gone()
        viewBinding.itemSuggestNearItem.root.gone()
    }

    private fun showSuggestButtonLayout() {
        viewBinding.itemExpanded.root.gone()
        viewBinding.itemDisposition.root.gone()
        viewBinding.itemSuggestHeader.root.gone()
        viewBinding.itemSuggestButton.root.visible()
        viewBinding.itemSuggestNearTitle.root.gone()
        viewBinding.itemSuggestNearItem.root.gone()
    }

    private fun showSuggestHeaderLayout() {
        viewBinding.itemExpanded.root.gone()
        viewBinding.itemDisposition.root.gone()
        viewBinding.itemSuggestHeader.root.visible()
        viewBinding.itemSuggestButton.root.gone()
        viewBinding.itemSuggestNearTitle.root.gone()
        viewBinding.itemSuggestNearItem.root.gone()
    }

    private fun showSuggestNearItemLayout() {
        viewBinding.itemExpanded.root.gone()
        viewBinding.itemDisposition.root.gone()
        viewBinding.itemSuggestHeader.root.gone()
        viewBinding.itemSuggestButton.root.gone()
        viewBinding.itemSuggestNearTitle.root.gone()
        viewBinding.itemSuggestNearItem.root.visible()
    }

    private fun showSuggestNearTitleLayout() {
        viewBinding.itemExpanded.root.gone()
        viewBinding.itemDisposition.root.gone()
        viewBinding.itemSuggestHeader.root.gone()
        viewBinding.itemSuggestButton.root.gone()
        viewBinding.itemSuggestNearTitle.root.visible()
        viewBinding.itemSuggestNearItem.root.gone()
    }
}
