/*
 * Binds a LinearLayout section holding a heading, a RecyclerView list, a title, a subtitle and a
 * RecommendedVendorView to typed fields. bind takes an already inflated root, checks the children
 * in a fixed order, and throws a NullPointerException naming the first one missing. The root
 * itself is also exposed, as the container field.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.ViewIds;
import net.wellavik.planner.ui.views.recommendedvendor.RecommendedVendorView;

public final class ChecklistRecommendedBinding {
    public final TextView heading;
    public final LinearLayout container;
    public final RecyclerView list;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RecommendedVendorView vendorView;

    public ChecklistRecommendedBinding(LinearLayout rootView, TextView heading, LinearLayout container,
            RecyclerView list, TextView titleText, TextView subtitleText, RecommendedVendorView vendorView) {
        this.heading = heading;
        this.container = container;
        this.list = list;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.vendorView = vendorView;
    }

    @NonNull
    public static ChecklistRecommendedBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.recommendedHeading;
            TextView heading = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (heading == null) {
                break missingId;
            }
            // The container is the root, cast here after the heading lookup. A root that is not a
            // LinearLayout therefore fails with ClassCastException only when the heading was
            // found, and with the missing-view error otherwise.
            LinearLayout container = (LinearLayout) rootView;
            id = ViewIds.recommendedList;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            id = ViewIds.recommendedTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.recommendedSubtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            // The vendor view is checked last. If the vendor view is the only missing child, the
            // earlier four lookups succeed, and the message names ViewIds.vendorView.
            id = ViewIds.vendorView;
            RecommendedVendorView vendorView = (RecommendedVendorView) ViewBindings.findChildViewById(rootView, id);
            if (vendorView == null) {
                break missingId;
            }
            // The root is cast again here, and container holds that same view.
            return new ChecklistRecommendedBinding((LinearLayout) rootView, heading, container, list, titleText,
                    subtitleText, vendorView);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
