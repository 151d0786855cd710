/*
 * Binds one gallery list item, a ConstraintLayout with an image, a title and a subtitle, to typed
 * fields. inflate builds it from gallery_item, and bind finds the three children by their item IDs
 * before constructing.
 */
package net.wellavik.planner.features.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.features.gallery.R;

public final class GalleryItemBinding {
  public final ImageView image;

  public final TextView title;

  public final TextView subtitle;

  public GalleryItemBinding(ConstraintLayout rootView, ImageView image,
      ConstraintLayout root, TextView title,
      TextView subtitle) {
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
  }

  public static GalleryItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A null parent is fine here unless attachToParent is true, in which case addView throws.
    View root = inflater.inflate(R.layout.gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.itemImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast between the image and title lookups. A wrong-typed root with a missing
      // image still reports the missing image, but with the image present it throws
      // ClassCastException before the title is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.itemTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.itemSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new GalleryItemBinding((ConstraintLayout) rootView, image, root, title, subtitle);
    }
    // The message names whichever of itemImage, itemTitle or itemSubtitle was first found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
