/*
 * Holds typed references to the switch and label of the user settings layout, so callers reach
 * them without repeated lookups. inflate builds the view tree and passes it to bind, which checks
 * each required child before the constructor stores it.
 */
package net.wellavik.planner.feature.user_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.views.gpswitch.GPSwitch;
import net.wellavik.planner.feature.user_settings.R;

public final class UserSettingsBinding {
  public final GPSwitch gpSwitch;

  public final TextView label;

  public UserSettingsBinding(LinearLayout rootView, GPSwitch gpSwitch, TextView label) {
    this.gpSwitch = gpSwitch;
    this.label = label;
  }

  public static UserSettingsBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the missing view; the first absent
    // child is the one reported, and the switch is checked before the label.
    missingId: {
      id = R.id.gpSwitch;
      GPSwitch gpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gpSwitch == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new UserSettingsBinding((LinearLayout) rootView, gpSwitch, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static UserSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.user_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
