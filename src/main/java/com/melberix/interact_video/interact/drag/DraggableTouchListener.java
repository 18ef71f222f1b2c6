/*
 * Moves a view by the raw pointer delta between successive touch events, keeping it inside its
 * parent's bounds, and acts on release only after a real drag. The listener keeps the last raw
 * coordinates and two flags across events, so one instance follows one gesture at a time. The
 * callback receives whatever setTargetId and setTag hold at release; segmentId is null until set.
 */
package com.melberix.interact_video.interact.drag;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A touch listener that lets its targets be dragged on the screen. On release the target
 * is moved to the center of the home area or the drop area and the callback is told
 * whether it was dropped inside the drop area.
 */
public class DraggableTouchListener implements View.OnTouchListener {
  private int lastRawX;
  private int lastRawY;

  /**
   * dragging turns true on the first non-zero move and gates the release handling; moved decides
   * what onTouch returns.
   */
  private boolean dragging = false;
  private boolean moved = false;

  private RectF homeArea;
  private RectF dropArea;
  private boolean snapToOrigin = true;
  private DragDropCallback callback;
  private String tag = "";

  private Long segmentId;

  public DraggableTouchListener(RectF homeArea, RectF dropArea, DragDropCallback callback) {
    this.homeArea = homeArea;
    this.dropArea = dropArea;
    this.callback = callback;
  }


  private boolean isInArea(View target, boolean inHome) {
    return isViewInside(inHome ? homeArea : dropArea, target);
  }

  /**
   * RectF.contains with four edges is true only when the whole view lies within the area, so a
   * view overlapping an edge counts as outside.
   */
  private boolean isViewInside(RectF area, View v) {
    return area.contains(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setTargetId(Long segmentId) {
    this.segmentId = segmentId;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The parent must be a ViewGroup; its size bounds every move below.
    int pWidth = ((ViewGroup) v.getParent()).getWidth();
    int pHeight = ((ViewGroup) v.getParent()).getHeight();
    int action = event.getAction();
    switch (action) {
      // A new gesture clears both flags, so onTouch returns false for the down event and the
      // view's own touch handling still receives it.
      case MotionEvent.ACTION_DOWN: {
        moved = false;
        dragging = false;
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // Delta since the previous event rather than since the down event, because lastRawX and
        // lastRawY are refreshed after each move.
        int tx = (int) event.getRawX() - lastRawX;
        int ty = (int) event.getRawY() - lastRawY;
        if (dragging) {
          moved = true;
        } else if (tx == 0 && ty == 0) {
          dragging = false;
        } else {
          dragging = true;
          moved = true;
        }
        int left = v.getLeft() + tx;
        int bottom = v.getBottom() + ty;
        int right = v.getRight() + tx;
        int top = v.getTop() + ty;
        if (left < 0) {
          left = 0;
          right = left + v.getWidth();
        }
        // Example: parent width 1000 and view width 100 moved to left 950 gives right 1050,
        // clamped to right 1000 and left 900.
        if (right > pWidth) {
          right = pWidth;
          left = right - v.getWidth();
        }
        if (top < 0) {
          top = 0;
          bottom = top + v.getHeight();
        }
        if (bottom > pHeight) {
          bottom = pHeight;
          top = bottom - v.getHeight();
        }
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        v.layout(left, top, right, bottom);
        v.postInvalidate();
        break;
      }
      // A down and up with no non-zero move in between leaves dragging false, so no snap and no
      // callback happen.
      case MotionEvent.ACTION_UP: {
        if (dragging) {
          dragging = false;
          boolean inArea = isInArea(v, false);
          if (snapToOrigin) {
            if (!inArea) {
              // Integer half sizes center the view on the area; a 101-pixel-wide view gets left cx
              // - 50 and right cx + 50.
              int left = (int) (homeArea.centerX() - (v.getWidth() / 2));
              int top = (int) (homeArea.centerY() - (v.getHeight() / 2));
              int right = (int) (homeArea.centerX() + (v.getWidth() / 2));
              int bottom = (int) (homeArea.centerY() + (v.getHeight() / 2));
              lastRawX = (int) homeArea.centerX();
              lastRawY = (int) homeArea.centerY();
              v.layout(left, top, right, bottom);
            } else {
              int left = (int) (dropArea.centerX() - (v.getWidth() / 2));
              int top = (int) (dropArea.centerY() - (v.getHeight() / 2));
              int right = (int) (dropArea.centerX() + (v.getWidth() / 2));
              int bottom = (int) (dropArea.centerY() + (v.getHeight() / 2));
              lastRawX = (int) dropArea.centerX();
              lastRawY = (int) dropArea.centerY();
              v.layout(left, top, right, bottom);
            }
          }
          callback.onDrop(segmentId, inArea, tag);
        }
        break;
      }
    }
    // Returning true after a drag consumes the up event, which keeps the view's own click from
    // firing once it was moved.
    return moved;
  }
}
