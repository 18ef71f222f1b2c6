/*
 * A seek bar that ignores touch: onTouchEvent returns false without calling the parent, so the
 * user cannot drag it and progress changes only from code. The two constructors let it be inflated
 * from XML.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class RocketProgressBar extends AppCompatSeekBar {

    public RocketProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RocketProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
