/*
 * Fire-and-forget view animations built on ViewCompat.animate: fades, horizontal slides, scaling
 * and vertical slides. Each attaches a ViewAnimListener and starts at once, lasting 300 ms except
 * the 200 ms vertical slide.
 */
package cn.melberix.android.sketch.utils;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import cn.melberix.android.sketch.listener.ViewAnimListener;

public class ViewAnimUtils {


    public static void fade(View view, boolean gone) {
        fadeAlpha(view, gone, 1);
    }

    public static void fadeAlpha(View view, boolean gone, float alpha) {
        // gone animates to alpha 0; otherwise the view goes to the given alpha.
        ViewPropertyAnimatorCompat animCompat = ViewCompat.animate(view).alpha(gone ? 0 : alpha);
        animCompat.setListener(new ViewAnimListener(animCompat)).setDuration(300).start();
    }

    public static void slideHorizontal(boolean left, View view, float step) {
        // Moving left fades out and moving right fades in.
        slideHorizontalWithFade(left, view, step, left);
    }

    public static void slideHorizontalWithFade(boolean left, View view, float step, boolean gone) {
        // translationXBy is relative, so each call adds step to the current translation.
        ViewPropertyAnimatorCompat animCompat = ViewCompat.animate(view).alpha(gone ? 0 : 1).translationXBy(left ? -step : step);
        animCompat.setListener(new ViewAnimListener(animCompat)).setDuration(300).start();
    }

    public static void scaleWithFade(boolean expand, View view, float scale, boolean gone) {
        ViewPropertyAnimatorCompat animCompat = ViewCompat.animate(view).alpha(gone ? 0 : 1)
                .scaleX(expand ? scale : 1).scaleY(expand ? scale : 1);
        animCompat.setListener(new ViewAnimListener(animCompat)).setDuration(300).start();
    }


    public static void slideVertical(View view, float step) {
        ViewPropertyAnimatorCompat animCompat = ViewCompat.animate(view).translationYBy(step);
        animCompat.setListener(new ViewAnimListener(animCompat)).setDuration(200).start();
    }

}
