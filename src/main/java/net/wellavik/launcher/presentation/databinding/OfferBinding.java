package net.wellavik.launcher.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.wellavik.launcher.presentation.LauncherLayouts;
import net.wellavik.launcher.presentation.homescreen.model.offer.Offer;

/**
 * Binding for the offer layout, holding its root and title view. The offer field is left for the
 * subclass to apply.
 */
public abstract class OfferBinding extends ViewDataBinding
{
    public Offer offer;

    public final ConstraintLayout            rootLayout;

    public final TextView                    titleView;

    public OfferBinding(
        final Object                 bindingComp,
        final View                   root,
        final int                    nbrFields,
        final ConstraintLayout       rootLayout,
        final TextView               titleView
    )
    {
        super(bindingComp, root, nbrFields);

        this.rootLayout = rootLayout;

        this.titleView = titleView;
    }

    /**
     * Convenient access to the inflation operation.
     *
     * @param sLayoutInflater Layout inflater.
     * @param sContainer      Container.
     * @param bAttachToRoot   Indicates if the layout has to be attached to the root.
     *
     * @return Offer binding.
     */
    public static OfferBinding inflate(
        final LayoutInflater sLayoutInflater,
        final ViewGroup     sContainer,
        final boolean                 bAttachToRoot
    )
    {
        // Uses DataBindingUtil's default component. Callers without a component of their own
        // should use this overload.
        return inflateWithComponent(sLayoutInflater, sContainer, bAttachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflation operation with components.
     *
     * @param sLayoutInflater Layout inflater.
     * @param sContainer      Container.
     * @param bAttachToRoot   Indicates if the layout has to be attached to the root.
     *
     * @return Offer binding.
     */
    @Deprecated
    public static OfferBinding inflateWithComponent(
        final LayoutInflater sLayoutInflater,
        final ViewGroup     sContainer,
        final boolean                 bAttachToRoot,
        final Object        bindingComp
    )
    {
        // inflateInternal is generic, so the return type is only checked at runtime. If
        // LauncherLayouts.offer is not the layout bound to OfferBinding, a ClassCastException
        // occurs here or at the caller.
        return ViewDataBinding.inflateInternal(sLayoutInflater, LauncherLayouts.offer, sContainer, bAttachToRoot, bindingComp);
    }
}
