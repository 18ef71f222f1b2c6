/*
 * Implements every callback of InteractPlayerListener as a no-op, so a caller can subclass it and
 * override only what it needs. isReady is the only member that returns a value, and here it
 * returns false.
 */
package com.melberix.interact_video.interact.listener;

import com.melberix.interact_video.interact.bean.CacheData;

/**
 * 空实现的播放器监听器
 */
public class EmptyInteractPlayerListener extends InteractPlayerListener {
  /**
   * A subclass that must report itself ready has to override this.
   */
  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void onVisibilityChanged(boolean isVisible) {

  }

  @Override
  public void onProgressUpdate(Long currentTime, int currentIndex, Long totalDuration, int totalSectionCount) {

  }

  @Override
  public void onSectionChanged(Long segment, int interact) {

  }

  @Override
  public void onStart() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onResult(boolean error, String message) {

  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onReport(String segmentId, int time, int score, int count, String option, String data) {

  }

  @Override
  public void onRetry() {

  }

  @Override
  public void onSkip() {

  }

  @Override
  public void onCancel() {

  }

  @Override
  public void onCacheLoaded(CacheData cacheData) {

  }

}
