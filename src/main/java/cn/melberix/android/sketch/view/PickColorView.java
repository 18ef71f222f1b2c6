/*
 * Builds a hue strip from seven HSV stops and turns each touch on it into a colour computed from
 * the touch position rather than read from the drawn gradient. Every touch event updates
 * selectColor and the preview swatch before the listener hears of it, with the flag true only on
 * the finger lift. The confirm button only forwards to the listener, and setSelectColor called
 * from outside shows a colour without notifying anyone.
 */
package cn.melberix.android.sketch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.melberix.android.sketch.R;

/**
 * The custom colour picker of the colour menu: a spectrum (hue left to right, darker towards the
 * bottom) and a confirm button. Touching the spectrum reports the colour under the finger;
 * lifting the finger reports it as a tap on the colour dot.
 */
public class PickColorView extends LinearLayout {
    public interface OnColorPickListener {
        void onColorSelected(int color, boolean touchColorDot);

        void onConfirm();
    }

    private OnColorPickListener listener;
    private int selectColor = Color.RED;
    private final View spectrumView;
    private final View previewView;

    public PickColorView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public PickColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_pick_color, this, true);
        spectrumView = findViewById(R.id.pick_spectrum);
        previewView = findViewById(R.id.pick_preview);
        // Stops at 0, 60, ..., 360 degrees; the last wraps by % 360 to 0, so the strip starts and
        // ends on red, as colorAt does at the right edge.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        spectrumView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hues));
        // Returning true keeps the move and up events of the gesture coming here; a cancelled
        // gesture reports with the flag false.
        spectrumView.setOnTouchListener((v, event) -> {
            int color = colorAt(v, event.getX(), event.getY());
            setSelectColor(color);
            if (listener != null) {
                listener.onColorSelected(color, event.getAction() == MotionEvent.ACTION_UP);
            }
            return true;
        });
        findViewById(R.id.pick_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setAction(OnColorPickListener listener) {
        this.listener = listener;
    }

    public void setSelectColor(int color) {
        selectColor = color;
        previewView.setBackgroundColor(color);
    }

    public int getSelectColor() {
        return selectColor;
    }

    /**
     * Positions are clamped to 0..1 of the view, so a drag past an edge gives the edge colour, and
     * a zero-size view gives position 0. Value falls from 1 at the top to 0.4 at the bottom.
     * Example: x = 150 on a 300 px strip at the very bottom gives hue 180 with value 0.4, i.e.
     * 0xFF006666.
     */
    private static int colorAt(View v, float x, float y) {
        float fx = v.getWidth() <= 0 ? 0f : Math.max(0f, Math.min(1f, x / v.getWidth()));
        float fy = v.getHeight() <= 0 ? 0f : Math.max(0f, Math.min(1f, y / v.getHeight()));
        return Color.HSVToColor(new float[]{fx * 360f % 360f, 1f, 1f - 0.6f * fy});
    }
}
