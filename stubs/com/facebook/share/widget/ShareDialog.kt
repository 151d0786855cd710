// Stand-in for the Facebook Share SDK's ShareDialog (com.facebook.android:facebook-share, not served
// here): shows the system share sheet with the quote and the link instead of Facebook's composer.
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import com.facebook.share.model.ShareLinkContent

class ShareDialog(private val activity: Activity) {

    fun show(content: ShareLinkContent) {
        val text = listOfNotNull(content.quote, content.contentUrl?.toString()).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
