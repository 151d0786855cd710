/*
 * Binds the city search screen layout to typed fields: a CoordinatorLayout root holding the app
 * bar, search input, results list, progress bar, separator and toolbar. inflate creates the tree
 * from CitySearchLayouts.screenLayout and hands it to bind. bind resolves each child by an ID from
 * CitySearchIds and only then builds the binding. A missing child stops binding with an exception
 * that names that ID's resource.
 */
package net.wellavik.planner.features.city_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import net.wellavik.planner.features.city_search.CitySearchIds;
import net.wellavik.planner.features.city_search.CitySearchLayouts;

public final class CitySearchBinding {
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final AppCompatEditText searchInput;

  public final RecyclerView resultsList;

  public final ProgressBar progressBar;

  public final MaterialToolbar toolbar;

  public CitySearchBinding(CoordinatorLayout rootView, AppBarLayout appBar,
      AppCompatEditText searchInput, RecyclerView resultsList,
      ProgressBar progressBar, View separator,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.searchInput = searchInput;
    this.resultsList = resultsList;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  /**
   * Returns the CoordinatorLayout that bind cast from the root view given to it.
   */
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CitySearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches by itself, but layout params still come from parent when it is
    // non-null. The root is added afterwards only if attachToParent is true, so a null parent with
    // true throws at addView.
    View root = inflater.inflate(CitySearchLayouts.screenLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CitySearchBinding bind(View rootView) {
    int id;
    missingId: {
      id = CitySearchIds.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = CitySearchIds.searchInput;
      AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = CitySearchIds.resultsList;
      RecyclerView resultsList = ViewBindings.findChildViewById(rootView, id);
      if (resultsList == null) {
        break missingId;
      }

      id = CitySearchIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The separator is checked like the others, so a layout without it fails to bind.
      id = CitySearchIds.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = CitySearchIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the given view is not a CoordinatorLayout.
      return new CitySearchBinding((CoordinatorLayout) rootView, appBar, searchInput, resultsList,
          progressBar, separator, toolbar);
    }
    // getResourceName turns the last assigned id, which is the first child found missing, into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
