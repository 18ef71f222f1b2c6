/*
 * Gives each RecyclerView item a bottom gap of the pixel amount passed to the constructor and no
 * space on the other sides.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VideoVoiceItemDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpacing;

    public VideoVoiceItemDecoration(int bottom) {
        bottomSpacing = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = bottomSpacing;
        outRect.top = 0;
    }
}
