/*
 * Holds the views of the reviews fragment layout. inflate inflates the layout and finds the two
 * step views by id. getRoot returns the FrameLayout the fragment shows.
 */
package net.wellavik.planner.features.reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.wellavik.planner.features.reviews.R;
import net.wellavik.planner.features.reviews.views.ReviewsStep1View;
import net.wellavik.planner.features.reviews.views.ReviewsStep2View;

public final class FragmentReviewsBinding {
  public final FrameLayout rootView;

  public final ReviewsStep1View reviewsStep1;

  public final ReviewsStep2View reviewsStep2;

  private FragmentReviewsBinding(FrameLayout rootView, ReviewsStep1View reviewsStep1,
      ReviewsStep2View reviewsStep2) {
    this.rootView = rootView;
    this.reviewsStep1 = reviewsStep1;
    this.reviewsStep2 = reviewsStep2;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentReviewsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, LayoutInflater returns the parent instead of the layout root,
    // so the cast and the lookups then run on the parent.
    View root = inflater.inflate(R.layout.fragment_reviews, parent, attachToParent);
    // findViewById yields null when an id is missing from the layout, leaving that field null.
    return new FragmentReviewsBinding((FrameLayout) root,
        root.findViewById(R.id.reviewsStep1), root.findViewById(R.id.reviewsStep2));
  }
}
