/*
 * Gives every item in the RecyclerView a gap of spacing pixels below it and no offset on the other
 * three sides, so rows are separated only vertically.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CourseProgressItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = spacing;
        outRect.top = 0;
    }
}
