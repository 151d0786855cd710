/*
 * Binds the gallery images layout, a ConstraintLayout holding two ImageViews, to typed fields.
 * inflate builds it from gallery_images, and bind verifies both images before constructing.
 */
package net.wellavik.planner.features.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.features.gallery.R;

public final class GalleryImagesBinding {
  public final ConstraintLayout rootView;

  public final ImageView firstImage;

  public final ImageView secondImage;

  public GalleryImagesBinding(ConstraintLayout rootView, ImageView firstImage,
      ImageView secondImage) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GalleryImagesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching lets parent size the root through its layout params. Attachment
    // then happens only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.gallery_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryImagesBinding bind(View rootView) {
    int id;
    missingId: {
      // firstImage is checked before secondImage, so if both are missing the exception names
      // firstImage's resource.
      id = R.id.firstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      return new GalleryImagesBinding((ConstraintLayout) rootView, firstImage, secondImage);
    }
    // This is reached only by a break, so id is the missing child's ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
