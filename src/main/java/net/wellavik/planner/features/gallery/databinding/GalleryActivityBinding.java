/*
 * Binds the gallery screen layout to typed fields: a ConstraintLayout root with a Group, a
 * MaterialButton, an ImageButton, the top bar view and a ViewPager2. The one-argument inflate
 * delegates with no parent. The three-argument inflate builds the tree from the gallery_activity
 * layout, and bind checks every child before constructing the binding.
 */
package net.wellavik.planner.features.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import net.wellavik.planner.features.gallery.R;
import net.wellavik.planner.features.gallery.views.GalleryTopBarView;

public final class GalleryActivityBinding {
  public final ConstraintLayout rootView;

  public final Group group;

  public final MaterialButton button;

  public final ImageButton imageButton;

  public final GalleryTopBarView topBar;

  public final ViewPager2 pager;

  public GalleryActivityBinding(ConstraintLayout rootView, Group group,
      MaterialButton button, ImageButton imageButton,
      GalleryTopBarView topBar, ViewPager2 pager) {
    this.rootView = rootView;
    this.group = group;
    this.button = button;
    this.imageButton = imageButton;
    this.topBar = topBar;
    this.pager = pager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to take layout params from, and nothing is
   * attached.
   */
  public static GalleryActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleryActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true with a null parent throws at parent.addView; callers using the
    // one-argument form never hit that case.
    View root = inflater.inflate(R.layout.gallery_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryActivityBinding bind(View rootView) {
    int id;
    // Children are resolved in field order, group first and pager last; the first null result
    // breaks out with id still holding its ID.
    missingId: {
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.topBar;
      GalleryTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new GalleryActivityBinding((ConstraintLayout) rootView, group, button, imageButton,
          topBar, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
