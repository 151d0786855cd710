package net.wellavik.launcher.presentation.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

import net.wellavik.launcher.presentation.base.mvvm.ViewState;
import net.wellavik.launcher.presentation.base.mvvm.ViewState2;

/**
 * Shows one child per card state: the content (first child) while initial, idle or with content,
 * the second child while loading and the third on an error. A state whose child is missing shows
 * the content.
 */
public class BetterViewAnimator extends ViewAnimator
{
    private ViewState2 state = ViewState2.ViewStateInitial.INSTANCE;

    public BetterViewAnimator(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ViewState2 getState()
    {
        return state;
    }

    public void setState(final ViewState2 state)
    {
        this.state = state;
        show(state instanceof ViewState2.ViewStateLoading ? 1 : state instanceof ViewState2.ViewStateError ? 2 : 0);
    }

    public void setState(final ViewState state)
    {
        show(state instanceof ViewState.ViewStateLoading ? 1 : state instanceof ViewState.ViewStateError ? 2 : 0);
    }

    private void show(final int child)
    {
        final int index = child < getChildCount() ? child : 0;
        if (getChildCount() > 0 && getDisplayedChild() != index) setDisplayedChild(index);
    }
}
