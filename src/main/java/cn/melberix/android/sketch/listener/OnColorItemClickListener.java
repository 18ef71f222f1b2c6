package cn.melberix.android.sketch.listener;

import android.view.View;

/**
 * Told which colour of a palette was tapped.
 */
public interface OnColorItemClickListener {
    void onColorItemClick(View view, int position);
}
