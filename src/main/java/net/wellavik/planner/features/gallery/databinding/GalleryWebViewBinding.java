/*
 * Binds the gallery web page layout, a FrameLayout around a single WebView, to typed fields.
 * inflate builds it from gallery_web_view, and bind checks for the WebView before constructing.
 */
package net.wellavik.planner.features.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.features.gallery.R;

public final class GalleryWebViewBinding {
  public final FrameLayout rootView;

  public final WebView webView;

  public GalleryWebViewBinding(FrameLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GalleryWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so parent only provides layout params; attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.gallery_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryWebViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      // With only one child, a null result here is the only path to the exception below.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new GalleryWebViewBinding((FrameLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
