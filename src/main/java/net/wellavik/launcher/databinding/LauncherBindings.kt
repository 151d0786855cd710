package net.wellavik.launcher.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ar.com.casamientos.launcher.R

/**
 * View bindings of the launcher's screens: each field is the view of the same id, looked up once.
 */

class ActivitySplashScreenBinding private constructor(private val rootView: View) : ViewBinding {
    val text: TextView = rootView.findViewById(R.id.text)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashScreenBinding =
            ActivitySplashScreenBinding(inflater.inflate(R.layout.activity_splash_screen, null, false))
    }
}
