// Stand-in for the Facebook Share SDK's ShareLinkContent (com.facebook.android:facebook-share, not
// served here): a link to share and the quote shown with it.
package com.facebook.share.model

import android.net.Uri

class ShareLinkContent private constructor(val quote: String?, val contentUrl: Uri?) {

    class Builder {
        private var quote: String? = null
        private var contentUrl: Uri? = null

        fun setQuote(quote: String?) = apply { this.quote = quote }
        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }
        fun build() = ShareLinkContent(quote, contentUrl)
    }
}
