/*
 * Inflates the three keyboards and shows one at a time. Index i of KEYBOARD_IDS goes with the key
 * ids in InstrumentResources.KEY_IDS[i], and each key's tap is handed to the AddMusicListener.
 * setInstrument swaps the shown keyboard, with or without a cross-fade. findKey looks a note up
 * only on the shown keyboard, so a note of another instrument finds no key.
 */
package com.melberix.liu.musicsketch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * The keyboards of the three instruments, one shown at a time. A key tap is passed on to the
 * AddMusicListener with the key.
 */
public class MusicKeyboardListView extends FrameLayout {

    public interface AddMusicListener {
        void onAddMusic(MusicKeyboardView view);
    }

    private static final int[] KEYBOARD_IDS = {R.id.ll_piano, R.id.ll_elec, R.id.ll_xylo};

    private final LinearLayout[] keyboards = new LinearLayout[KEYBOARD_IDS.length];
    private AddMusicListener addMusicListener;
    private int instrument = 0;

    public MusicKeyboardListView(Context context) {
        this(context, null);
    }

    public MusicKeyboardListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_keyboard_list, this, true);
        for (int i = 0; i < KEYBOARD_IDS.length; i++) {
            keyboards[i] = findViewById(KEYBOARD_IDS[i]);
            // At first only the keyboard of the starting instrument, index 0, is shown.
            keyboards[i].setVisibility(i == instrument ? View.VISIBLE : View.GONE);
            for (int keyId : InstrumentResources.KEY_IDS[i]) {
                final MusicKeyboardView key = findViewById(keyId);
                key.setOnClickListener(v -> {
                    // The listener is read at tap time, so it may be set after inflation, and taps
                    // before that are dropped.
                    if (addMusicListener != null) addMusicListener.onAddMusic(key);
                });
            }
        }
    }

    public void setAddMusicLitener(AddMusicListener addMusicListener) {
        this.addMusicListener = addMusicListener;
    }

    /** Sizes the keys for a board of this size (designed for a height of 768). */
    public void setSize(int width, int height) {
        // Integer scaling from the 768 design height: 768 gives a margin of 8 px, 384 gives 4, and
        // any height under 96 gives 0.
        int margin = height * 8 / 768;
        for (LinearLayout keyboard : keyboards) {
            keyboard.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) keyboard.getChildAt(i).getLayoutParams();
                lp.leftMargin = margin;
                lp.rightMargin = margin;
            }
        }
    }

    public void setInstrument(int newInstrument, boolean animate) {
        // An index outside the three keyboards is ignored, and the current keyboard stays.
        if (newInstrument < 0 || newInstrument >= keyboards.length) return;
        LinearLayout previous = keyboards[instrument];
        LinearLayout next = keyboards[newInstrument];
        instrument = newInstrument;
        // Choosing the shown keyboard again only makes sure that it is visible.
        if (previous == next) {
            next.setVisibility(View.VISIBLE);
            return;
        }
        if (animate) {
            next.setAlpha(0f);
            next.setVisibility(View.VISIBLE);
            next.animate().alpha(1f).setDuration(500).start();
            previous.animate().alpha(0f).setDuration(500).withEndAction(() -> {
                previous.setVisibility(View.GONE);
                // Full alpha is restored once the keyboard is hidden, so it shows fully the next
                // time it is chosen.
                previous.setAlpha(1f);
            }).start();
        } else {
            previous.setVisibility(View.GONE);
            // Alpha is reset in case an earlier fade left this keyboard transparent.
            next.setAlpha(1f);
            next.setVisibility(View.VISIBLE);
        }
    }

    /** The key of the shown keyboard that plays this note, or null. */
    @Nullable
    public MusicKeyboardView findKey(String name) {
        for (int keyId : InstrumentResources.KEY_IDS[instrument]) {
            // Only keys of the shown instrument are compared, and a null name matches none, giving
            // null.
            if (name != null && name.equals(InstrumentResources.keyNoteNames.get(keyId))) {
                return findViewById(keyId);
            }
        }
        return null;
    }
}
