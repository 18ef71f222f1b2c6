package cn.melberix.android.sketch.listener;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Shows the view when a fade-in starts, hides it (GONE) when an animation ends fully transparent,
 * and detaches itself from the animator when done.
 */
public class ViewAnimListener implements ViewPropertyAnimatorListener {
    private final ViewPropertyAnimatorCompat animator;

    public ViewAnimListener(ViewPropertyAnimatorCompat animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(View view) {
        if (view.getAlpha() == 0f) {
            view.setVisibility(View.GONE);
        }
        animator.setListener(null);
    }

    @Override
    public void onAnimationCancel(View view) {
        animator.setListener(null);
    }
}
