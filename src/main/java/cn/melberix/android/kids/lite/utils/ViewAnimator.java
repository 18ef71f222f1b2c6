package cn.melberix.android.kids.lite.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Small view animations of the maths steps: pop a panel in, shake a button, pulse a view.
 */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    /** Shows the view with a scale-up, then runs onEnd. */
    public static void popIn(View view, Runnable onEnd) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f));
        set.setDuration(400);
        set.setInterpolator(new OvershootInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) onEnd.run();
            }
        });
        set.start();
    }

    /** Rocks the view left and right for the given milliseconds. */
    public static void shake(View view, long duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -8f, 8f, -8f, 8f, -4f, 4f, 0f);
        anim.setDuration(duration);
        anim.start();
    }

    /** A short pulse of the view, then runs onEnd. */
    public static void runAfterAnimation(View view, Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.15f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.15f, 1f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) onEnd.run();
            }
        });
        set.start();
    }
}
