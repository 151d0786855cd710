/*
 * Binds one city search result row, a LinearLayout with title text, a divider and subtitle text,
 * to typed fields. inflate creates the row from CitySearchLayouts.itemLayout, and bind resolves
 * the three children in order (title, divider, subtitle) before building the binding.
 */
package net.wellavik.planner.features.city_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.features.city_search.CitySearchIds;
import net.wellavik.planner.features.city_search.CitySearchLayouts;

public final class CitySearchItemBinding {
  public final LinearLayout rootView;

  public final TextView titleText;

  public final View divider;

  public final TextView subtitleText;

  public CitySearchItemBinding(LinearLayout rootView, TextView titleText, View divider,
      TextView subtitleText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.divider = divider;
    this.subtitleText = subtitleText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CitySearchItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and adding the row by hand lets parent supply the row's layout params
    // while the caller decides whether to attach it.
    View root = inflater.inflate(CitySearchLayouts.itemLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CitySearchItemBinding bind(View rootView) {
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so when a child is null the break leaves id on
      // that child and the message names it. With both title and subtitle absent, only the title
      // is reported.
      id = CitySearchIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = CitySearchIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = CitySearchIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new CitySearchItemBinding((LinearLayout) rootView, titleText, divider, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
