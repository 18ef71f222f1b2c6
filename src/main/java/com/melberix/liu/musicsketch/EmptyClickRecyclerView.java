/*
 * Every touch event this view handles is first fed to a gesture detector. On a single tap the
 * detector checks whether any child lies under the finger and tells the listener if none does. The
 * RecyclerView's own scrolling and touch handling then proceed as usual.
 */
package com.melberix.liu.musicsketch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that reports taps that land on no item. */
public class EmptyClickRecyclerView extends RecyclerView {

    public interface EmptyClickListener {
        void onEmptyClick();
    }

    private EmptyClickListener emptyClickListener;
    private final GestureDetector detector;

    public EmptyClickRecyclerView(Context context) {
        this(context, null);
    }

    public EmptyClickRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the gap between items, or on an empty list, finds no child.
                if (emptyClickListener != null && findChildViewUnder(e.getX(), e.getY()) == null) {
                    emptyClickListener.onEmptyClick();
                }
                // Returning false leaves the tap unclaimed.
                return false;
            }
        });
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        detector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
