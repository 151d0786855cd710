/*
 * Binds a gallery page whose FrameLayout root holds a TouchImageView and a ProgressBar, giving
 * typed access to both. inflate builds the tree from gallery_touch_image, and bind checks both
 * children first.
 */
package net.wellavik.planner.features.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.features.gallery.R;
import net.wellavik.planner.ui.views.touchimage.TouchImageView;

public final class GalleryTouchImageBinding {
  public final FrameLayout rootView;

  public final TouchImageView image;

  public final ProgressBar progressBar;

  public GalleryTouchImageBinding(FrameLayout rootView, TouchImageView image,
      ProgressBar progressBar) {
    this.rootView = rootView;
    this.image = image;
    this.progressBar = progressBar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GalleryTouchImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is added to parent only after inflation and only when requested, so parent may be
    // null if attachToParent is false.
    View root = inflater.inflate(R.layout.gallery_touch_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryTouchImageBinding bind(View rootView) {
    int id;
    missingId: {
      // The image is looked up before the progress bar; the first one missing ends the block with
      // id set to its ID.
      id = R.id.image;
      TouchImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new GalleryTouchImageBinding((FrameLayout) rootView, image, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
