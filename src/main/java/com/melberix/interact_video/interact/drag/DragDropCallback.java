/*
 * Told on release whether a dragged target landed in the drop area.
 */
package com.melberix.interact_video.interact.drag;

/**
 * 拖拽释放回调
 */
public interface DragDropCallback {
  void onDrop(Long segmentId, boolean dropInside, String tag);
}
