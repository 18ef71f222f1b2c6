package com.melberix.liu.musicsketch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** One key of the music board's keyboard; its id names its note (see InstrumentResources.keyNoteNames). */
public class MusicKeyboardView extends AppCompatTextView {

    private static final int PRESS_MS = 150;

    private final Runnable release = new Runnable() {
        @Override
        public void run() {
            setPressed(false);
            animate().scaleX(1f).scaleY(1f).setDuration(PRESS_MS).start();
        }
    };

    public MusicKeyboardView(Context context) {
        this(context, null);
    }

    public MusicKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the key going down and up. fromList is true when the list sounds the key (playing or
     * selecting a note), so the key also shows its pressed look, which a finger already gives it.
     */
    public void press(boolean fromList) {
        removeCallbacks(release);
        if (fromList) setPressed(true);
        animate().scaleX(0.92f).scaleY(0.92f).setDuration(PRESS_MS / 2).start();
        postDelayed(release, PRESS_MS);
    }
}
