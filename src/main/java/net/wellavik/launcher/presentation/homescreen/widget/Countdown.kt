/*
 * A compound view that inflates the countdown layout into itself and binds that layout to the home
 * screen view model. setViewModel supplies the view model, and it also sets a lifecycle owner so
 * that observable values in the binding refresh.
 */
package net.wellavik.launcher.presentation.homescreen.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import net.wellavik.launcher.presentation.databinding.CountdownBinding
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2

internal class Countdown(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val binding: CountdownBinding =
        CountdownBinding.inflate(LayoutInflater.from(context), this, true)

    fun setViewModel(homeScreenViewModel: HomeScreenViewModel2) {
        binding.viewModel = homeScreenViewModel

        // Use the hosting activity, direct or wrapped, as lifecycle owner
        if (context is AppCompatActivity) {
            binding.lifecycleOwner = context as AppCompatActivity
        } else {
            val wrapper = context as ContextThemeWrapper
            // Only one wrapper level is unwrapped; if its base context is not an
            // AppCompatActivity, no lifecycle owner is set.
            if (wrapper.baseContext is AppCompatActivity) {
                binding.lifecycleOwner = wrapper.baseContext as AppCompatActivity
            }
        }
    }
}
