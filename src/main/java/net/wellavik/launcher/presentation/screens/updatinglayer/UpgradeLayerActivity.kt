/*
 * Shows a screen asking the user to get a newer app version, with logo, title, message and button
 * text all read from one FeatureConfig resolved through Koin. attachBaseContext sets the locale
 * from resources first. onCreate then inflates the layout and bindViews fills it, wiring the
 * button to open the store URL from the same config.
 */
package net.wellavik.launcher.presentation.screens.updatinglayer

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.openPlayStoreForApp
import net.wellavik.libraries.android.extensions.setBranding
import net.wellavik.libraries.android.extensions.updateSystemLocale
import org.koin.android.ext.android.getKoin

/**
 * A [AppCompatActivity] that asks the user to download a newer version of the app.
 */
class UpgradeLayerActivity : AppCompatActivity() {

    /**
     * Resolved from Koin on first access, which happens in bindViews after setContentView. Later
     * calls reuse the same instance.
     */
    private val environmentLazy = lazy { getKoin().get<FeatureConfig>() }

    private fun getEnvironment() = environmentLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_layer)
        bindViews()
    }

    override fun attachBaseContext(base: Context) {
        val language = base.getString(R.string.locale_language)
        val country = base.getString(R.string.locale_country)
        // Runs before super.attachBaseContext so the locale change is made on the context the
        // activity is then built on.
        base.updateSystemLocale(language, country)
        super.attachBaseContext(base)
    }

    private fun bindViews() {
        val config = getEnvironment()

        // Each lookup uses a safe call, so a view missing from the layout is skipped rather than
        // failing.
        findViewById<ImageView>(R.id.logo)?.setBranding(config.getUpgradeScreenIconUrl())
        findViewById<TextView>(R.id.title)?.text = config.getUpgradeScreenTitle()
        findViewById<TextView>(R.id.message)?.text = config.getUpgradeScreenMessage()

        findViewById<TextView>(R.id.download)?.apply {
            text = config.getUpgradeScreenActionTitle()
            onClick {
                openPlayStoreForApp(config.getUpgradeScreenAppstoreUrl())
            }
        }
    }
}
