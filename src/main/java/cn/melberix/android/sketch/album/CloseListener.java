package cn.melberix.android.sketch.album;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Told which button of a step of the kids album flow was tapped (close, cut...).
 */
public interface CloseListener {
    void onViewClicked(View view, Fragment fragment);
}
