/*
 * Binds a gallery video page, a ConstraintLayout holding a PlayerView, a progress bar and a
 * RelativeLayout overlay, to typed fields. inflate builds it from gallery_video, and bind requires
 * the player, progress bar and overlay, in that order, before constructing.
 */
package net.wellavik.planner.features.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import net.wellavik.planner.features.gallery.R;

public final class GalleryVideoBinding {
  public final ConstraintLayout rootView;

  public final PlayerView player;

  public final RelativeLayout overlay;

  public GalleryVideoBinding(ConstraintLayout rootView, PlayerView player,
      ProgressBar videoProgressBar, ConstraintLayout videoRoot,
      RelativeLayout overlay) {
    this.rootView = rootView;
    this.player = player;
    this.overlay = overlay;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GalleryVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params without receiving the view; the view is added only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.gallery_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryVideoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.videoPlayer;
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The progress bar is required: if it is absent, bind throws with videoProgressBar's
      // resource name.
      id = R.id.videoProgressBar;
      ProgressBar videoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressBar == null) {
        break missingId;
      }

      // The cast sits after the progress bar check. A root of the wrong type with both player and
      // progress bar present therefore throws ClassCastException before the overlay is looked up.
      ConstraintLayout videoRoot = (ConstraintLayout) rootView;

      id = R.id.videoOverlay;
      RelativeLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      return new GalleryVideoBinding((ConstraintLayout) rootView, player, videoProgressBar,
          videoRoot, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
