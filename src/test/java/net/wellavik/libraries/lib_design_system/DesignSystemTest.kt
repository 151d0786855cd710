/*
 * Checks that a design-system view binding inflates its layout after DesignSystem.initialize, with
 * the expected view id and attached to the given parent.
 */
package net.wellavik.libraries.lib_design_system

import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.libraries.lib_design_system.classes.DesignSystem
import net.wellavik.libraries.lib_design_system.databinding.EmojiFormBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DesignSystemTest {

    @Test
    fun aBindingInflatesItsLayoutOnceTheDesignSystemIsInitialised() {
        val app = RuntimeEnvironment.getApplication()
        // Initialized before any inflation, as the test name requires.
        DesignSystem().initialize(app)
        val parent = FrameLayout(app)

        // attachToParent is true, so the inflated root is added to parent.
        val binding = EmojiFormBinding.inflate(LayoutInflater.from(app), parent, true)

        assertEquals(ViewIds.input_field, binding.inputField.id)
        // The container sits two levels below parent, so the inflated root wraps it.
        assertEquals(parent, binding.container.parent.parent)
    }
}
