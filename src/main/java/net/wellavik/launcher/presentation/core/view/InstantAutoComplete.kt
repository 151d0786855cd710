/*
 * A city search box whose suggestion dropdown can open with any amount of text, even none, and
 * which blanks out model descriptions and two fixed option labels whenever text is set. The
 * attached CitySearchBoxListener is told to dismiss the city search when back is released while
 * the dropdown is open.
 */
package net.wellavik.launcher.presentation.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.R
import net.wellavik.launcher.presentation.screens.providers.CitySearchBoxListener

class InstantAutoComplete @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    var citySearchBoxListener: CitySearchBoxListener? = null

    /**
     * Returning true lets filtering and the dropdown run with zero typed characters.
     */
    override fun enoughToFilter(): Boolean = true

    override fun setText(text: CharSequence?, filter: Boolean) {
        super.setText(stripPlaceholderText(text), filter)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(stripPlaceholderText(text), type)
    }

    // Model descriptions and the fixed option labels are never shown as typed text.
    private fun stripPlaceholderText(text: CharSequence?): String? = text?.run {
        // Each check tests the original text, so one match is enough to return an empty string;
        // for example "ProvidersCity(...)" becomes "". Null text stays null.
        var stripped = toString()
        if (toString().startsWith("ProvidersCity(")) {
            stripped = ""
        }
        if (toString().startsWith("ProvidersSuggest(")) {
            stripped = ""
        }
        if (context.getString(ar.com.casamientos.launcher.R.string.remove_filters) == toString()) {
            stripped = ""
        }
        if (context.getString(ar.com.casamientos.launcher.R.string.near_to_me) == toString()) {
            stripped = ""
        }

        stripped
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // The popup state is read before super handles the key, since super may close it; the key
        // is still passed on afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.action == KeyEvent.ACTION_UP
            && this.isPopupShowing
        ) {
            citySearchBoxListener?.dismissCitySearch()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
