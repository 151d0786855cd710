package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Stand-in for Android-Image-Cropper's crop screen (not on Maven Central): it returns the source
 * image unchanged as the crop result and finishes.
 */
class CropImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)
        setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, source))
        finish()
    }
}
