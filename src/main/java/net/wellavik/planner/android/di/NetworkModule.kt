/*
 * Builds a Koin module around two system services that the caller supplies and that may be null.
 * The network checker, cookie jar and keyboard manager are shared singletons bound to their
 * interfaces, while the image picker is built fresh on every request.
 */
package net.wellavik.planner.android.di

import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.planner.android.managers.handler.WebviewCookieHandler
import net.wellavik.planner.android.managers.images.ImagePicker
import net.wellavik.planner.android.managers.images.ImagePickerManager
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.android.utils.KeyboardManager
import net.wellavik.planner.android.utils.KeyboardManagerImpl
import okhttp3.CookieJar
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun networkModule(
    connectivityManager: ConnectivityManager?,
    telephonyManager: TelephonyManager?
): Module = module {
    single {
        NetworkStatusChecker(connectivityManager, telephonyManager)
    } bind NetworkManager::class

    single {
        // get() resolves the URL provider the cookie handler needs from the Koin graph.
        WebviewCookieHandler(get())
    } bind CookieJar::class

    single {
        KeyboardManagerImpl()
    } bind KeyboardManager::class

    // Callers pass target size then max size as injection parameters, and either may be null.
    factory { (targetSize: Pair<Int, Int>?, maxSize: Pair<Int, Int>?) ->
        ImagePickerManager(targetSize, maxSize)
    } bind ImagePicker::class
}
