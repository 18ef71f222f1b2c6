package cn.melberix.android.kids.lite.module.course.adapter;

import android.view.View;

/**
 * Names the group of each list position and builds the header view drawn for it.
 */
public interface StickyGroupListener {
    String getGroupName(int position);

    View getGroupView(int position, boolean sticky);
}
