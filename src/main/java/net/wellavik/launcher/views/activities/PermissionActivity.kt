package net.wellavik.launcher.views.activities

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import net.wellavik.launcher.utils.PermissionResultHandler
import org.koin.android.ext.android.inject

/**
 * A screen with no content of its own that asks for the location permission and hands the answer
 * to the PermissionResultHandler, which closes it.
 */
class PermissionActivity : AppCompatActivity() {

    private val permissionResultHandler: PermissionResultHandler by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionResultHandler.handleLocationPermission(this, grantResults)
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}
