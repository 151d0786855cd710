/*
 * Fetches a remote image into the share-countdown view, saves the decoded bitmap as a JPEG in the
 * shared image store, and switches the view between loading dots, the image and a retry view.
 * Implementers supply the binding, the URL and a writable imageUri, and the helper object's
 * functions read and write these through the manager they are given. loadImage starts the flow. A
 * successful load passes the bitmap to saveBitmapToMediaStore, which works on an IO coroutine,
 * keeps the new record's Uri in imageUri, and returns to the main thread to show either the image
 * or the error state. checkStoragePermission calls shareImage only once write-storage permission
 * is granted.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.managers

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.wellavik.libraries.accessibility.extensions.setAccessibilityLabel
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.load
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.FragmentShareCountdownBinding

interface ShareImageManager {
    /**
     * Nullable; when it is null, every helper below leaves the views untouched.
     */
    val viewBinding: FragmentShareCountdownBinding?
    val imageUrl: String?
    var imageUri: Uri?

    fun shareImage(fragment: Fragment)
    /**
     * Called when the error view is tapped, with the same fragment that showed the error.
     */
    fun retryLoad(fragment: Fragment)

    object ShareImageManagerImpls {

        // Resets the view to dots only before each fetch. A null URL goes straight to the error
        // state. A loaded bitmap goes on to be saved, and a load error shows the error state.
        fun loadImage(manager: ShareImageManager, fragment: Fragment) {
            with(manager) {
                viewBinding?.let { binding ->
                    with(binding) {
                        dots.visible()
                        image.gone()
                        imageError.gone()

                        imageUrl?.let {
                            button.setAccessibilityLabel(fragment.getString(HomeStrings.shareImageLabel))
                            image.load(it, onSuccess = { bitmap ->
                                saveBitmapToMediaStore(manager, fragment, bitmap)
                            }, onError = {
                                showErrorState(manager, fragment)
                            })
                        } ?: run {
                            showErrorState(manager, fragment)
                        }
                    }
                }
            }
        }

        // Leaves only the error view visible and disables the button. The click handler is
        // reassigned on every call, so a retry always uses the latest manager and fragment.
        private fun showErrorState(manager: ShareImageManager, fragment: Fragment) {
            manager.viewBinding?.let { binding ->
                with(binding) {
                    dots.gone()
                    image.gone()
                    button.setComponentEnabled(false)
                    imageError.visible()
                    imageError.onClick = { manager.retryLoad(fragment) }
                    imageError.setAccessibilityLabel(fragment.getString(HomeStrings.retryLabel))
                }
            }
        }

        // Runs in the view lifecycle scope on IO, so the job is cancelled with the fragment's
        // view. The record is named by the current epoch milliseconds. From API 29 the record goes
        // under Pictures with IS_PENDING set to 1, which keeps it hidden from other apps until the
        // flag is cleared below.
        private fun saveBitmapToMediaStore(
            manager: ShareImageManager,
            fragment: Fragment,
            bitmap: Bitmap,
        ) {
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val values = ContentValues()

                runCatching {
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis().toString())
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                        values.put(MediaStore.Images.Media.IS_PENDING, 1)
                    }
                    val resolver = fragment.requireActivity().contentResolver
                    // A null Uri from insert is kept as null here and turned into a failure on the
                    // next lines.
                    manager.imageUri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    // The inner block handles write failures. It deletes the record that was
                    // already inserted, so no empty entry is left behind, and then shows the error
                    // state.
                    runCatching {
                        val uri = manager.imageUri ?: throw Throwable("Failed to create new MediaStore record")
                        resolver.openOutputStream(uri)?.use { stream ->
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream))
                                throw Throwable("Failed to save bitmap.")
                        } ?: throw Throwable("Failed to get output stream.")
                        // When the binding is already gone, the file stays saved but nothing is
                        // shown.
                        manager.viewBinding?.let { view ->
                            showDownloadedImage(manager, view, bitmap)
                        }
                    }.onFailure {
                        manager.imageUri?.let { resolver.delete(it, null, null) }
                        withContext(Dispatchers.Main) { showErrorState(manager, fragment) }
                    }
                    // Runs whether or not the inner block failed. After a failure, imageUri still
                    // holds the deleted record's Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.IS_PENDING, 0)
                        // Publish the record so other apps can read it
                        manager.imageUri?.let { resolver.update(it, values, null, null) }
                    }
                }.onFailure {
                    // Catches failures outside the inner block, such as requireActivity throwing
                    // when the fragment is detached. Views are touched on the main thread only.
                    withContext(Dispatchers.Main) { showErrorState(manager, fragment) }
                }
            }
        }

        // Switches to the main thread because the caller runs on IO. The label comes from the
        // button's own resources, so no fragment is needed here.
        private suspend fun showDownloadedImage(
            manager: ShareImageManager,
            viewBinding: FragmentShareCountdownBinding,
            bitmap: Bitmap,
        ) {
            withContext(Dispatchers.Main) {
                with(viewBinding) {
                    dots.gone()
                    imageError.gone()
                    image.visible()
                    image.setImageBitmap(bitmap)
                    button.setAccessibilityLabel(button.resources.getString(HomeStrings.savedImageLabel))
                    button.setComponentEnabled(true)
                }
            }
        }

        // Does nothing when the fragment has no activity. Without the permission it only raises
        // the system request and does not call shareImage.
        fun checkStoragePermission(manager: ShareImageManager, fragment: Fragment) {
            fragment.activity?.let { activity ->
                val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                val granted = PackageManager.PERMISSION_GRANTED
                val permissionCheck = ContextCompat.checkSelfPermission(activity, permission)
                if (permissionCheck == granted) {
                    manager.shareImage(fragment)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), 1423)
                }
            }
        }

    }
}
