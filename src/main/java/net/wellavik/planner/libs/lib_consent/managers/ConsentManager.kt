/*
 * Declares consent handling: set up with a Context, decide on and show a banner, and observe
 * web-view JavaScript through jsSubject.
 */
package net.wellavik.planner.libs.lib_consent.managers

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.subjects.BehaviorSubject

interface ConsentManager {

    fun initialize(context: Context)

    val jsSubject: BehaviorSubject<String>

    fun shouldShowBanner(): Boolean

    fun showBanner(activity: AppCompatActivity)
}
