/*
 * Sets top spacing for RecyclerView items in a sectioned list, where the subclass's getGroupName
 * decides which group each position belongs to. Adapter positions are shifted by headerCount, so
 * header rows get negative indices and no offset. In a GridLayoutManager, every item in the first
 * row of a group gets groupSpacing above it; in other layouts, group heads get 0 and the other
 * items get defaultSpacing. Group starts are found by walking backwards through getGroupName, and
 * isGroupTail looks one row ahead.
 */
package cn.melberix.android.kids.lite.module.course.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 目录分割线
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

  @ColorInt int highlightColor = Color.parseColor("#8048BDFF");
  /**
   * Top offset in pixels for the first grid row of each group.
   */
  int groupSpacing = 120;
  @ColorInt int dividerColor = Color.parseColor("#80CCCCCC");
  int defaultSpacing = 0;
  Paint paint;

  private SparseIntArray offsetCache = new SparseIntArray(100);
  /**
   * Number of leading adapter rows that are not section items; toSectionIndex subtracts it.
   */
  int headerCount;

  public BaseDecoration() {
    paint = new Paint();
    paint.setColor(dividerColor);
  }

  /**
   * Recurses one position at a time, so the depth equals the distance to the head; with a head at
   * 3, position 5 goes 5 → 4 → 3 and returns 3.
   */
  private int findGroupStart(int position) {
    if (position <=0) {
      return 0;
    }
    if (isGroupHead(position)) {
      return position;
    } else {
      return findGroupStart(position-1);
    }
  }

  protected int getGroupStart(int position) {

    return findGroupStart(position);
  }

  /**
   * With headerCount 2, adapter positions 0 and 1 map to -2 and -1 (headers), and position 2 maps
   * to 0.
   */
  protected int toSectionIndex(int position) {
    return position - headerCount;
  }

  /**
   * A position starts a group when its name differs from the previous one; for names A, A, B,
   * position 2 is a head. Position 0 always counts as a head, and a null name never does.
   */
  protected boolean isGroupHead(int position) {
    if (position < 0) {
      return false;
    }
    if (position == 0) {
      return true;
    }
    String prev =  (position <= 0) ? null : getGroupName(position -1);
    String cur = getGroupName(position);
    if (cur == null) {
      return false;
    }
    return !TextUtils.equals(prev,cur);
  }

  /**
   * For spanCount 3 and a group starting at 4, positions 4 to 6 are in the first row and 7 is not.
   */
  protected boolean isInFirstRow(int position, int spanCount) {
    if (position < 0) {
      return false;
    }
    if (position == 0) {
      return true;
    }
    int groupHead = getGroupStart(position);
    return (position - groupHead) < spanCount;

  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    // RecyclerView.NO_POSITION is -1, so a detached view also ends up negative and is treated as a
    // header.
    int position = toSectionIndex(parent.getChildAdapterPosition(view));

    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      int spanCount = ((GridLayoutManager)layoutManager).getSpanCount();

      if (!isHeader(position)) {
        if (isInFirstRow(position, spanCount)) {
          outRect.top = groupSpacing;
        } else {
          outRect.top = defaultSpacing;
        }
      }

    } else {
      if (!isHeader(position)) {
        if (isGroupHead(position)) {
          outRect.top = 0;
        } else {
          outRect.top = defaultSpacing;
        }
      }
    }

  }

  /**
   * In a grid, cursor jumps to the first cell of the next row: with spanCount 3, group start 4 and
   * position 5, the offset is 1, cursor is 2 and nextPos is 7. Negative positions count as tails,
   * and a null next name ends the group.
   */
  protected boolean isGroupTail(RecyclerView parent, int position) {
    if (position < 0) {
      return true;
    }
    String current = getGroupName(position);
    int cursor = 1;

    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager ) {
      int spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
      cursor = spanCount - ((position - getGroupStart(position)) % spanCount);
    }

    int nextPos = position + cursor;

    // Starting from the current name means a lookup that throws ends in an equal comparison, so
    // the method returns false.
    String nextName = current;
    try {
      nextName = getGroupName(nextPos);
    } catch (Exception e) {
      // past the end: treat the next item as belonging to the same group
    }
    if (nextName == null) {
      return true;
    }
    return !TextUtils.equals(current,nextName);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
  }

  /**
   * A null return means the position has no group; isGroupHead and isGroupTail both treat that
   * case specially.
   */
  abstract String getGroupName(int position);

  protected boolean isGroupLeading(int position, int spanCount) {
    return position >= 0 && spanCount == 0;
  }

  protected boolean isHeader(int position) {
    return position < 0;
  }
}
