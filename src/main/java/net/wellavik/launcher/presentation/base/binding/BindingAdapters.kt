package net.wellavik.launcher.presentation.base.binding

object BindingAdapters {
    /**
     * Told when an avatar or cover photo starts or stops uploading.
     */
    interface BindingCallbacks {
        fun onImageUploaded(isCover: Boolean, isUploading: Boolean)
    }
}
