/*
 * Holds typed references to views of the home screen layout on top of ViewDataBinding. The
 * constructor hands the binding component, root view and field count to the superclass, then
 * stores six of the views it receives in final fields. The view model is kept in a plain public
 * field, and setViewModel is left for a concrete subclass to implement.
 */
package net.wellavik.launcher.presentation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2;

public abstract class HomeScreenBinding extends ViewDataBinding
{
    public HomeScreenViewModel2 viewModel;

    public final ConstraintLayout          rootLayout;

    public final NestedScrollView          scrollView;

    public final TextView                  titleView;

    public final ImageView                 imageView;

    public final RoundedImageView          avatarImage;

    public final RoundedImageView          coverImage;

    /**
     * Arguments are matched by position, so a caller must pass the views in exactly this order.
     * Note that imageView is filled from the imageLabelView argument, not from a parameter of its
     * own name.
     */
    public HomeScreenBinding(
        final Object       bindingComp,
        final View         root,
        final int          nbrFields,
        final ConstraintLayout rootLayout,
        final View         passwordBackgroundView,
        final NestedScrollView scrollView,
        final TextView     titleView,
        final ImageView     imageLabelView,
        final ImageView     passwordHelpView,
        final TextView     passwordLabelView,
        final ConstraintLayout passwordInputLayout,
        final RoundedImageView   avatarImage,
        final RecyclerView     dynamicContentHeaderList,
        final ImageView     usernameVisibilityView,
        final ImageView     usernameVisibilitytView,
        final RoundedImageView  coverImage,
        final RelativeLayout footerLayout
    )
    {
        // Java requires the superclass constructor to run before any of the fields below are
        // assigned.
        super(bindingComp, root, nbrFields);

        this.rootLayout     = rootLayout;

        this.scrollView = scrollView;

        this.titleView      = titleView;

        this.imageView         = imageLabelView;

        this.avatarImage         = avatarImage;

        this.coverImage = coverImage;
    }

    public abstract void setViewModel(final HomeScreenViewModel2 viewModel);
}
